/*
 * Lists the users tied to the stored nif and lets new users be registered from a dialog. onCreate
 * reads the device ANDROID_ID and the nif, and if a network is up posts them to the show endpoint;
 * mostrarUtilizador maps each returned row to a Utilizador, turning the PERMISSOES code into a
 * role name. The add icon opens getAdicionar's dialog, whose register button checks the fields,
 * turns the spinner label into a numeric code through escolherCargo and the shared escolhaCargo
 * field, and posts the new user with adicionarUtilizador. On success the activity starts itself
 * again, so onCreate reloads the list.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.list.Utilizador;
import srw.rest.app.appq4evolution.list.UtilizadorRvAdapter;

public class GestaoDeUtilizadorActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * Both endpoints come from ApiUrls when the activity is constructed.
     */
    private String URLAdd = ApiUrls.getUrlAdicionaruser();
    private String URLShow = ApiUrls.getUrlMostraruser();
    /**
     * Sent under the key "imei" in both the list and the add requests.
     */
    private String android_id;
    private String nif;
    private RecyclerView utilizadorrv;
    private List<Utilizador> utilizadors = new ArrayList<>();
    /**
     * Overwritten for each row; a PERMISSOES code other than 1, 2 or 3 leaves the previous row's
     * role, or null on the first row.
     */
    private String cargo;
    /**
     * Numeric role code written by escolherCargo just before the add request is built; it stays 0
     * until a label matches.
     */
    private int escolhaCargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestao_de_utilizador);

        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Empty string when no nif was saved.
        nif = getSharedPreferences("getDominio", MODE_PRIVATE).getString("nif", "");

        utilizadorrv = findViewById(R.id.rvuser);
        utilizadorrv.setHasFixedSize(true);

        requestQueue = Volley.newRequestQueue(this);


        // Built in onCreate, so the list is fetched on every start, including the restart after a
        // successful add.
        JSONObject postData = new JSONObject();
        try {
            postData.put("imei", android_id);
            postData.put("nif", nif);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Objects.requireNonNull(connectivityManager);
            // All three checks on the active network must pass; otherwise only a toast is shown
            // and the list stays empty.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()){
                mostrarUtilizador(postData);
            }else {
                Toast.makeText(this, "Ocorreu um erro! Verifique a sua conex\u00e3o \u00e0 Internet.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Only put can throw here, in which case no request is sent.
            e.printStackTrace();
        }


        ImageView imageAdicionarUser = findViewById(R.id.imageAdicionarUser);
        imageAdicionarUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAdicionar();
            }
        });
    }

    public void mostrarUtilizador(JSONObject jsonObject) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                URLShow, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared before parsing so a reload does not duplicate rows.
                    utilizadors.clear();
                    JSONArray utilizadoresShow;
                    utilizadoresShow = response.getJSONArray("data");
                    for (int i = 0; i < utilizadoresShow.length(); i++) {

                        // Codes map in the same order as item_cargo and escolherCargo: "1"
                        // Administrador, "2" Refill, "3" Operador.
                        String check = String.valueOf(utilizadoresShow.getJSONObject(i).getString("PERMISSOES"));
                        if(check.equals("1")) {
                            cargo = "Administrador";
                        }else if (check.equals("2")) {
                            cargo = "Refill";
                        }else if (check.equals("3")) {
                            cargo = "Operador";
                        }

                        // The nif stored with each user is the activity's own, not a value from
                        // the response row.
                        Utilizador user = new Utilizador(
                                utilizadoresShow.getJSONObject(i).getString("USERNAME"),
                                utilizadoresShow.getJSONObject(i).getString("EMAIL"),
                                cargo,
                                nif

                        );
                        utilizadors.add(user);
                    }
                } catch (Exception e) {
                    // A missing key ends the loop here; users parsed before it are still shown
                    // below.
                    System.out.println(e.getMessage());
                }
                // Runs even after a parse failure, so the view shows whatever was parsed.
                setUtilizadorsAdapter(utilizadors);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GestaoDeUtilizadorActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void setUtilizadorsAdapter(List<Utilizador> utilizadors) {
        // A new adapter and layout manager are set on every load.
        UtilizadorRvAdapter utilizadorRvAdapter = new UtilizadorRvAdapter(this, utilizadors);
        utilizadorrv.setLayoutManager(new LinearLayoutManager(this));
        utilizadorrv.setAdapter(utilizadorRvAdapter);
    }

    public void getAdicionar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog builder supplies the window.
        View view = getLayoutInflater().inflate(R.layout.dialog_adicionar_utilizadores, null);

        final EditText utilizador = view.findViewById(R.id.txtUtilizador);
        final EditText password = view.findViewById(R.id.txtPassword);
        final EditText email = view.findViewById(R.id.txtEmail);
        final Spinner spinnerCargo = view.findViewById(R.id.spinnerCargo);
        // These labels must match escolherCargo's case strings exactly; a label that matches none
        // leaves escolhaCargo unchanged.
        final String[] item_cargo = new String[]{"Administrador", "Refill", "Operador"};
        Button register = view.findViewById(R.id.btnRegistar);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, item_cargo);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerCargo.setAdapter(arrayAdapter);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // getWindow is non-null only after create, so this must come after builder.create; the
        // transparent window lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User, password and email must all be non-empty; the spinner always has one of
                // the three roles selected.
                if (utilizador.getText().toString().isEmpty() || password.getText().toString().isEmpty() || email.getText().toString().isEmpty()) {
                    Toast.makeText(GestaoDeUtilizadorActivity.this, "Por favor preencha todos os campos", Toast.LENGTH_SHORT).show();
                }else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    Objects.requireNonNull(connectivityManager);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()){
                        // Must run before the "permissoes" value is put, since it sets the field
                        // read there.
                        escolherCargo(spinnerCargo.getSelectedItem());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Fields the dialog does not collect are sent as empty strings.
                            jsonObject.put("nome", "");
                            jsonObject.put("morada", "");
                            jsonObject.put("local", "");
                            jsonObject.put("codpostal", "");
                            jsonObject.put("nif", GestaoDeUtilizadorActivity.this.nif);
                            jsonObject.put("email", email.getText().toString());
                            jsonObject.put("telefone", "");
                            jsonObject.put("password", password.getText().toString());
                            jsonObject.put("permissoes", escolhaCargo);
                            jsonObject.put("username", utilizador.getText().toString());
                            jsonObject.put("imei", android_id);
                            adicionarUtilizador(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closed right after the request is queued, before any reply; a failure
                        // later shows only a toast.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(GestaoDeUtilizadorActivity.this, "Ocorreu um erro! Verifique a sua conex\u00e3o \u00e0 Internet.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    public void adicionarUtilizador(JSONObject jsonObject) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                URLAdd, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server reports success with "error" equal to "0"; any other value is
                    // shown as the toast text.
                    if (response.getString("error").equals("0")){
                        Toast.makeText(GestaoDeUtilizadorActivity.this, "Utilizador adicionado com sucesso", Toast.LENGTH_SHORT).show();
                        // Starting this activity again and finishing the current one reruns
                        // onCreate, which fetches the updated list.
                        Intent intent = new Intent(GestaoDeUtilizadorActivity.this, GestaoDeUtilizadorActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(GestaoDeUtilizadorActivity.this, ""+response.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for any Volley error, HTTP errors from the server included.
                Toast.makeText(GestaoDeUtilizadorActivity.this, "Ocorreu um erro! Verifique a sua conex\u00e3o \u00e0 Internet.", Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    private void escolherCargo(Object selectedItem) {
        // There is no default case, so an unmatched label keeps whatever code was set before.
        switch (selectedItem.toString()) {
            case "Administrador":
                escolhaCargo = 1;
                break;
            case "Refill":
                escolhaCargo = 2;
                break;
            case "Operador":
                escolhaCargo = 3;
                break;
        }

    }
}
