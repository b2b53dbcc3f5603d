/*
 * Edits a family's description. The code and current text are loaded from preferences, the
 * description is required, and on save both are nested in an rssProdutos body and posted with
 * Volley and the session cookie. A non-cancelable loading dialog covers the request and each
 * listener dismisses it. A reply containing "error":0 opens a fresh family list through
 * CategoriasMesasActivity.start and finishes this screen; any other reply shows a generic failure
 * toast.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
 * Edits the description of the family chosen in the catalogue menu (prefs "categorias") and
 * posts it to the same upsert endpoint as a product edit.
 */
public class EditarCategoriasActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    /**
     * Built once per instance from the ApiUrls domain and port.
     */
    private final String URL = ApiUrls.getAddProdutos(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private EditText etDescricao;
    private TextInputLayout tilDescricao;
    private String conCodCategoria;
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_categorias);

        myDialog = new Dialog(this);
        requestQueue = Volley.newRequestQueue(this);

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("categorias", MODE_PRIVATE);
        // Empty when no code was saved; it is then sent as an empty codigo_produto.
        conCodCategoria = preferences.getString("cod_categoria", "");

        tilDescricao = findViewById(R.id.textInputDescricao);
        etDescricao = findViewById(R.id.editTextDescricao);
        etDescricao.setText(preferences.getString("descricao", ""));

        Button buttonGravar = findViewById(R.id.buttonGravar);
        buttonGravar.setOnClickListener(view -> {
            if (etDescricao.getText().toString().trim().equalsIgnoreCase("")) {
                tilDescricao.setError("Campo Obrigatório");
            } else {
                // No TextWatcher clears the error here, so it is cleared at the next valid save.
                tilDescricao.setErrorEnabled(false);
                editarCategoria();
            }
        });
    }

    /**
     * Posts {"rssProdutos":{"produtosList":{"produtos":{"codigo_produto","descricao"}}}}.
     */
    public void editarCategoria() {
        myDialog.setContentView(R.layout.loading);
        // requireNonNull makes a missing window fail at this point with NullPointerException.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject body = new JSONObject();
        try {
            JSONObject produtos = new JSONObject();
            produtos.put("codigo_produto", conCodCategoria);
            produtos.put("descricao", etDescricao.getText().toString());
            JSONObject produtosList = new JSONObject();
            produtosList.put("produtos", produtos);
            JSONObject rssProdutos = new JSONObject();
            rssProdutos.put("produtosList", produtosList);
            body.put("rssProdutos", rssProdutos);
            Log.d("editCat", body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, body, response -> {
            myDialog.dismiss();
            // Success is a substring test on the serialized reply, so "error":0 must appear
            // exactly, with the number unquoted.
            if (response.toString().contains("\"error\":0")) {
                Toast.makeText(EditarCategoriasActivity.this, R.string.edicao_bem_sucedida, Toast.LENGTH_LONG).show();
                // A new family list, so the edited description is shown.
                CategoriasMesasActivity.start(EditarCategoriasActivity.this, true);
                // Finishing after the start removes this edit screen, so back from the new list
                // skips it.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                Toast.makeText(getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // On a network error the dialog closes and the form stays filled for another try; the
            // error is only printed.
            myDialog.dismiss();
            System.out.println(error.getMessage());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                // This cookie was stored by LoginActivity; when it is empty, no Cookie header is
                // sent.
                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                String cookie = preferences.getString("session", "");
                if (!cookie.equals("")) {
                    map.put("Cookie", cookie);
                }
                return map;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes, returning to whichever screen started this one, with the reverse
        // slide.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
