/*
 * Edits one client. onCreate fills the form and the client code from preferences; Gravar requires
 * a name and calls editarCliente. editarCliente shows a blocking loading dialog, posts the code
 * plus all seven fields as rssTerceiros with the session cookie, and dismisses the dialog in both
 * listeners. A reply containing "error":0 opens ListarClientesActivity; otherwise a generic
 * failure toast is shown.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/**
 * Screen that edits one client. It is prefilled from the "clientes" preferences written by
 * ClientesAdapter and posts the edited fields to the update-terceiros URL.
 */
public class EditarClientesActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * Built once per instance from the ApiUrls domain and port.
     */
    private final String URL = ApiUrls.getUpdateTerceiros(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private EditText etNome, etMorada, etLocal, etCodPostal, etContribuinte, etTelefone, etEmail;
    private TextInputLayout tilNome;
    /**
     * The code that selects which client the server updates; it is empty if the preference is
     * missing.
     */
    private String conCodTerceiro;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_clientes);

        myDialog = new Dialog(this);

        SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("clientes", MODE_PRIVATE);
        conCodTerceiro = preferences.getString("cod_terceiro", "");

        tilNome = findViewById(R.id.textInputNome);
        etNome = findViewById(R.id.editTextNome);
        etMorada = findViewById(R.id.editTextMorada);
        etLocal = findViewById(R.id.editTextLocal);
        etCodPostal = findViewById(R.id.editTextCodPostal);
        etContribuinte = findViewById(R.id.editTextContribuinte);
        etTelefone = findViewById(R.id.editTextTelefone);
        etEmail = findViewById(R.id.editTextEmail);

        // The preference keys differ from the JSON keys sent later: cod_postal goes out as
        // codigo_postal, contribuinte as numero_fiscal and telefone as telefone_fax.
        etNome.setText(preferences.getString("nome", ""));
        etMorada.setText(preferences.getString("morada", ""));
        etLocal.setText(preferences.getString("local", ""));
        etCodPostal.setText(preferences.getString("cod_postal", ""));
        etContribuinte.setText(preferences.getString("contribuinte", ""));
        etTelefone.setText(preferences.getString("telefone", ""));
        etEmail.setText(preferences.getString("email", ""));

        // Only afterTextChanged acts: any edit of the name removes the required-field error.
        etNome.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tilNome.setErrorEnabled(false);
            }
        });

        // A queue owned by this activity and reused for each save.
        requestQueue = Volley.newRequestQueue(EditarClientesActivity.this);

        Button buttonGravar = findViewById(R.id.buttonGravar);
        buttonGravar.setOnClickListener(view -> {
            if (etNome.getText().toString().trim().equalsIgnoreCase("")) {
                tilNome.setError("Campo Obrigatório");
            } else {
                editarCliente();
            }
        });
    }

    /**
     * Posts {"rssTerceiros":{"codigo_terceiro",...}} with the same keys as the terceiros list
     * returned by BOPosTerceiros.php.
     */
    public void editarCliente() {
        myDialog.setContentView(R.layout.loading);
        // requireNonNull fails here with NullPointerException if the dialog has no window.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject body = new JSONObject();
        try {
            JSONObject rssTerceiros = new JSONObject();
            // Sent as read in onCreate; the fields below are the current form text, untrimmed.
            rssTerceiros.put("codigo_terceiro", conCodTerceiro);
            rssTerceiros.put("nome", etNome.getText().toString());
            rssTerceiros.put("morada", etMorada.getText().toString());
            rssTerceiros.put("local", etLocal.getText().toString());
            rssTerceiros.put("codigo_postal", etCodPostal.getText().toString());
            rssTerceiros.put("numero_fiscal", etContribuinte.getText().toString());
            rssTerceiros.put("telefone_fax", etTelefone.getText().toString());
            rssTerceiros.put("email", etEmail.getText().toString());
            body.put("rssTerceiros", rssTerceiros);

            Log.d("editCliente", body.toString());
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, body, response -> {
            try {
                myDialog.dismiss();
                // Substring test on the serialized reply: {"error":0} matches, {"error":"0"} does
                // not.
                if (response.toString().contains("\"error\":0")) {
                    Toast.makeText(EditarClientesActivity.this, R.string.edicao_bem_sucedida, Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getApplicationContext(), ListarClientesActivity.class);
                    // This screen is not finished, so it stays below the list on the back stack.
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Exceptions in the success path are only printed; the dialog is already
                // dismissed.
                System.out.println(e.getMessage());
            }
        }, error -> {
            // Dismissed first so the error toast is not hidden behind the blocking dialog.
            myDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
            System.out.println(error.getMessage());
        })
        {@Override public Map<String, String> getHeaders() {
            Map<String, String> map = new HashMap<>();
            map.put("Content-Type", "application/json; charset=utf-8");

            // The session cookie saved by LoginActivity; an empty value sends no Cookie header.
            SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
            String cookie = preferences.getString("session", "");
            if (!cookie.equals("")) {
                map.put("Cookie", cookie);
            }
            return map;
        }};
        requestQueue.add(jsonObjectRequest);
    }

    //seta de trás
    @Override
    public void onBackPressed() {
        // Back discards the edits and returns to the caller with the reverse slide.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
