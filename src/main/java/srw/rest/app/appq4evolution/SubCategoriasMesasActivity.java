/*
 * Loads the sub-families of one family from the REST service and shows them as
 * SubCategoriasMesasAdapter tiles in a three-column grid. The family code is read once in onCreate
 * from the "categorias" preferences. The first load and the refresh button both go through
 * requestSubCategoriasIfOnline, which checks the network before requestSubCategorias posts the
 * code with the stored session cookie. A reply with products rebuilds the shared list and replaces
 * the adapter.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.SubCategoriasMesasAdapter;
import srw.rest.app.appq4evolution.models.SubCategorias;

/**
 * Catalogue menu: the sub-families of the family chosen in CategoriasMesasActivity
 * (prefs "categorias"/"cod_categoria"), loaded from the REST service. A tile opens the product list.
 */
public class SubCategoriasMesasActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private RecyclerView subcategoriarv;
    private List<SubCategorias> lista_subcategorias = new ArrayList<>();
    /**
     * Read only in onCreate, so a family chosen later is used only when this screen is created
     * again.
     */
    private String conCodCategoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same views as the families screen: toolbar, back and refresh buttons and the grid.
        setContentView(R.layout.activity_categorias);
        requestQueue = Volley.newRequestQueue(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Subcategorias");
        setSupportActionBar(toolbar);

        SharedPreferences prefs = getSharedPreferences("categorias", Context.MODE_PRIVATE);
        conCodCategoria = prefs.getString("cod_categoria", "");

        subcategoriarv = findViewById(R.id.recyclerViewListarCategorias);
        // Three columns; the spacing decoration gets the same count, so keep the two equal.
        subcategoriarv.setLayoutManager(new GridLayoutManager(this, 3));
        subcategoriarv.addItemDecoration(new GridSpacingItemDecoration(3, ImageUtils.dpToPx(this), true));

        Button refButton = findViewById(R.id.refButton);
        // A refresh repeats the request with the same family code, with the same network check.
        refButton.setOnClickListener(v -> requestSubCategoriasIfOnline());

        Button backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> onBackPressed());

        requestSubCategoriasIfOnline();
    }

    private void requestSubCategoriasIfOnline() {
        if (Validation.hasNetwork(this)) {
            requestSubCategorias();
        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, with a slide animation, returning to whatever screen
        // opened it.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Posts {"rssProdutos":{"cFamilia":<family>}} and reads
     * data.rssProdutos.produtosList.produtos[] of {imagem_pequena (Base64), codigo_produto, descricao}.
     */
    public void requestSubCategorias() {
        JSONObject body = new JSONObject();
        JSONObject rssProdutos = new JSONObject();
        try {
            rssProdutos.put("cFamilia", conCodCategoria);
            body.put("rssProdutos", rssProdutos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String subCategoriaUrl = ApiUrls.getGetSubCategorias(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, subCategoriaUrl, body, response -> {
            try {
                String res = response.toString();
                // Success is decided by finding the text "\"error\":0" in the serialized reply.
                if (res.contains("\"error\":0")) {
                    JSONArray app_data = response.getJSONObject("data")
                            .getJSONObject("rssProdutos")
                            .getJSONObject("produtosList")
                            .getJSONArray("produtos");
                    // An empty array prints as "[]". The user is told, and the previous tiles
                    // stay, because the list is not cleared on this path.
                    if (app_data.toString().contains("[]")) {
                        Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                    } else {
                        // Cleared only once a non-empty array has arrived, so a refresh replaces
                        // the tiles instead of appending to them.
                        lista_subcategorias.clear();
                        for (int i = 0; i < app_data.length(); i++) {
                            try {
                                JSONObject json_data = app_data.getJSONObject(i);
                                // A missing field throws JSONException and bad Base64 throws
                                // IllegalArgumentException. Either one skips only that product,
                                // and the catch below logs it.
                                lista_subcategorias.add(new SubCategorias(Base64.decode(json_data.getString("imagem_pequena"), Base64.DEFAULT),
                                        json_data.getString("codigo_produto"), json_data.getString("descricao")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Uses the constructor with a boolean flag and no order context, unlike
                        // SubCategoriasFragment.
                        subcategoriarv.setAdapter(new SubCategoriasMesasAdapter(this, lista_subcategorias, true));
                    }
                } else {
                    // Any other reply is shown to the user as raw JSON.
                    Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }, error -> System.out.println(error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Read each time the request is sent; the Cookie header is left out when no
                // session is stored.
                SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                String sess = settings.getString("session", "");
                if (!sess.equals("")) {
                    headers.put("Cookie", sess);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
}
