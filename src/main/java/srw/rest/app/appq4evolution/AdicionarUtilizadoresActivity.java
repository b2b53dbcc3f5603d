/*
 * Lets a user create an account on a remote server from a username and password form, then sends
 * them to the login screen. onCreate reads the "NIF" and "ID" extras from the launching Intent and
 * creates the Volley queue. It also wires the register button, whose handler checks that both
 * fields are filled and builds the JSON body. adicionarUser posts that body and reads the reply's
 * "error" field: "0" opens LoginActivity and closes this screen, and any other value is shown in a
 * toast.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

public class AdicionarUtilizadoresActivity extends AppCompatActivity {

    /**
     * Endpoint for the registration POST, resolved from ApiUrls when the activity object is
     * constructed.
     */
    private String URL = ApiUrls.getUrlAdicionaruser();
    private String URLIMEI = ApiUrls.getUrlRegisterImei();


    private EditText registerUser;
    private EditText registerPassword;
    private Button btnRegister;
    private Button btnAdicionarDispositivo;
    /**
     * Created in onCreate, so adicionarUser must not run before onCreate has set it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_utilizadores);
        // Keeps the soft keyboard closed when the form first appears, even though it opens on text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Both extras are captured as finals so the click listener can use them; if the caller
        // omitted one, it is null and org.json drops that key from the body.
        final String nif = getIntent().getStringExtra("NIF");

        final String id = getIntent().getStringExtra("ID");


        registerUser = findViewById(R.id.editTextRegisterUtilizador);
        registerPassword = findViewById(R.id.editTextRegisterPassword);


        requestQueue = Volley.newRequestQueue(this);

        btnRegister = findViewById(R.id.buttonRegistar);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so input of a single space passes and
                // is sent.
                if(!registerUser.getText().toString().equals("") && !registerPassword.getText().toString().equals("")) {
                    JSONObject parametros = new JSONObject();
                    try {
                        // The profile fields go out as empty strings and permissoes is fixed at
                        // "1"; only nif, password, username and imei carry real data.
                        parametros.put("nome", "");
                        parametros.put("morada", "");
                        parametros.put("local", "");
                        parametros.put("codpostal", "");
                        parametros.put("nif", nif);
                        parametros.put("email", "");
                        parametros.put("telefone", "");
                        parametros.put("password", registerPassword.getText());
                        parametros.put("permissoes", "1");
                        parametros.put("username", registerUser.getText());
                        // The "ID" extra is what the server receives as the device imei.
                        parametros.put("imei", id);



                        adicionarUser(parametros);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(AdicionarUtilizadoresActivity.this, "Tem de preencher todos os campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void adicionarUser(JSONObject parametros) {

        // The request runs asynchronously; the listeners below receive the reply once Volley
        // delivers it.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, parametros,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without an "error" key makes getString throw, and the catch
                            // below only prints, so the user sees no feedback.
                            if (response.getString("error").equals("0")) {

                                Toast.makeText(AdicionarUtilizadoresActivity.this, "Utilizador adicionado com sucesso", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(AdicionarUtilizadoresActivity.this, LoginActivity.class);

                                startActivity(i);
                                // Finishing removes the form from the back stack, so Back from the
                                // login screen does not return here.
                                finish();
                            } else {
                                // The server's error value is shown to the user exactly as
                                // received.
                                Toast.makeText(AdicionarUtilizadoresActivity.this, "" + response.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only printed to standard output; the form
                        // stays open with no message.
                        System.out.println(error.getMessage());
                    }
                }) {

            // Declares the body as UTF-8 JSON on every request sent through this form.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(postRequest);
    }
}
