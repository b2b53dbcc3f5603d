/*
 * Creates a client. The name is checked first; then the seven fields are wrapped in one JSON body
 * and posted with Volley to the add-clientes URL, with the saved session cookie. A non-cancelable
 * loading dialog covers the request, and both listeners dismiss it, so any new reply path must
 * dismiss it too or the screen stays blocked. A reply containing "error":0 counts as success and
 * opens ClientesActivity; any other reply is shown raw.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/**
 * Screen that creates a client (name, address, town, postcode, NIF, phone, email), posted as one
 * JSON request, then goes back to the clients menu.
 */
public class AdicionarClientesActivity extends AppCompatActivity {

    /**
     * Built once when the activity instance is created, from the domain and port ApiUrls returns
     * at that moment.
     */
    private final String URL = ApiUrls.getAddClientes(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private EditText etNome, etMorada, etLocal, etCodPostal, etContribuinte, etTelefone, etEmail;
    private TextInputLayout tilNome;
    private RequestQueue requestQueue;
    /**
     * A single dialog is reused for every submit; adicionarCliente resets its content to the
     * loading layout each time.
     */
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_clientes);
        myDialog = new Dialog(this);

        tilNome = findViewById(R.id.textInputNome);
        etNome = findViewById(R.id.editTextNome);
        etMorada = findViewById(R.id.editTextMorada);
        etLocal = findViewById(R.id.editTextLocal);
        etCodPostal = findViewById(R.id.editTextCodPostal);
        etContribuinte = findViewById(R.id.editTextContribuinte);
        etTelefone = findViewById(R.id.editTextTelefone);
        etEmail = findViewById(R.id.editTextEmail);

        // Only afterTextChanged acts: it removes the "Campo Obrigatório" error as soon as the name
        // is edited.
        etNome.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                tilNome.setErrorEnabled(false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // A queue owned by this activity, used by every submit.
        requestQueue = Volley.newRequestQueue(this);

        Button btnSubmit = findViewById(R.id.buttonAdicionar);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is mandatory; the other fields go as raw text, possibly empty.
                if (etNome.getText().toString().trim().equalsIgnoreCase("")) {
                    tilNome.setError("Campo Obrigatório");
                } else {
                    adicionarCliente();
                }
            }
        });
    }

    public void adicionarCliente() {
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With back and outside touches ignored, the modal dialog blocks a second submit until a
        // listener dismisses it.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // Same keys as the terceiros list returned by BOPosTerceiros.php.
        JSONObject clienteDetails = new JSONObject();
        try {
            JSONObject rssTerceiros = new JSONObject();
            rssTerceiros.put("nome", etNome.getText().toString());
            rssTerceiros.put("morada", etMorada.getText().toString());
            rssTerceiros.put("local", etLocal.getText().toString());
            rssTerceiros.put("codigo_postal", etCodPostal.getText().toString());
            rssTerceiros.put("numero_fiscal", etContribuinte.getText().toString());
            rssTerceiros.put("telefone_fax", etTelefone.getText().toString());
            rssTerceiros.put("email", etEmail.getText().toString());
            clienteDetails.put("rssTerceiros", rssTerceiros);
        } catch (JSONException e) {
            // If a put fails, the request below is still sent with whatever was added before the
            // failure.
            e.printStackTrace();
        }

        Log.d("AddCliente", clienteDetails.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, clienteDetails, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposta = response.toString();
                    myDialog.dismiss();
                    // Success is a substring test on the serialized reply. For example,
                    // {"error":0,"msg":"ok"} matches, but {"error":"0"} does not because of the
                    // quotes.
                    if (resposta.contains("\"error\":0")) {
                        Toast.makeText(AdicionarClientesActivity.this, "Cliente adicionado com sucesso!", Toast.LENGTH_LONG).show();
                        // This screen is not finished, so it stays on the back stack under the
                        // clients list.
                        startActivity(new Intent(getApplicationContext(), ClientesActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(getApplicationContext(), "Erro: " + resposta, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Exceptions in the success path are only printed; the dialog was already
                    // dismissed above.
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Reads the cookie that LoginActivity stores under "session" in prefs "user". When
                // it is empty, the Cookie header is left out.
                SharedPreferences sharedPreferences = AdicionarClientesActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);
                String sessionID = sharedPreferences.getString("session", "");
                if (!sessionID.equals(""))
                    headers.put("Cookie", sessionID);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
}
