/*
 * Shows a two-column grid of products fetched from the server and passes each product, with the
 * document and cost-centre values this screen received, to the list adapter. onCreate reads the
 * Intent extras and the "categorias" preferences, sets up the grid and a Volley queue, then calls
 * requestProdutos. That method posts a JSON body to a URL chosen by the stored category, parses
 * the reply into the shared produtos list and rebuilds the adapter through setProdutoAdapter. A
 * swipe refresh clears the list and repeats the request while the window ignores touches, and both
 * request callbacks stop the spinner and restore touch input.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.adapters.ListarProdutosMesasAdapter;
import srw.rest.app.appq4evolution.models.ProdutoMesas;

public class ListarProdutosMesasActivity extends AppCompatActivity {

    /**
     * requestProdutos appends to this list and the refresh handler clears it, and every adapter
     * built by setProdutoAdapter receives this same list object.
     */
    private List<ProdutoMesas> produtos = new ArrayList<>();

    private RecyclerView produtorv;

    private ListarProdutosMesasAdapter adapter;

    /**
     * numDoc, anoDoc, codDoc and conCodCentroCusto come from the Intent and are only passed on to
     * the adapter. conCodCategoria and mCodCCPrin come from preferences and also go into the
     * request body.
     */
    private String numDoc, anoDoc, codDoc, mCodCCPrin, conCodCategoria, conCodCentroCusto;

    /**
     * Holds the last parsed "produtos" array and is read only inside the response handler that
     * fills it.
     */
    private JSONArray app_data;

    private Dialog myDialog;

    private RequestQueue requestQueue;

    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_produtos);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(myToolbar);

        // --------► Receber argumentos
        Intent intent = getIntent();

        conCodCentroCusto = intent.getStringExtra("iCodCC");
        anoDoc = intent.getStringExtra("iDocAno");
        codDoc = intent.getStringExtra("iCodDoc");
        numDoc = intent.getStringExtra("iDocNum");
        // --------► Botão de back
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myDialog = new Dialog(this);
        // --------► Categoria e centro de custo guardados
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("categorias", MODE_PRIVATE);
        // Missing keys give "", and "" does not equal "00", so a missing category makes
        // requestProdutos use the by-cost-centre URL.
        conCodCategoria = sharedPref.getString("cod_categoria", "");
        mCodCCPrin = sharedPref.getString("iCodCCPrin", "");
        produtorv = findViewById(R.id.recyclerViewListarProdutos);
        // The span of 2 matches the column count given to the spacing decoration on the next line.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        produtorv.setLayoutManager(mGridLayoutManager);
        produtorv.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(), true));

        // Created once here and reused by every refresh, so all product requests go through the
        // same queue.
        requestQueue = Volley.newRequestQueue(this);
        requestProdutos();

// Refresh da página
        swipeContainer = findViewById(R.id.swipeContainer);
        // The handler empties the list and requests it again, showing the spinner and blocking
        // touches on the whole window until the reply (or its failure) clears both.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                produtos.clear();
                requestProdutos();

                final int flag = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                getWindow().setFlags(flag, flag);
            }
        });

        swipeContainer.setColorSchemeResources(R.color.colorAccent);


    }

    /**
     * Posts {"rssProdutos":{"cFamilia":category,"ccCusto":main cost centre}} and, on success,
     * appends the parsed products to produtos before rebuilding the adapter. For example, category
     * "00" posts to the favourites URL, while "12" posts to the by-cost-centre URL with cFamilia
     * "12"; the body has the same shape in both branches.
     */
    private void requestProdutos() {

        JSONObject jsonBodyPedidos = new JSONObject();

// condição que vai ver se está em consulta de favoritos ou em categorias
        String url;
        // Only the URL depends on this test. If a put fails, the body is sent without
        // "rssProdutos" and the request still goes out.
        if (conCodCategoria.equals("00")) {

            url = ApiUrls.getURL_PRODUTOS_Favoritos(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject obj = new JSONObject();
                obj.put("cFamilia", conCodCategoria);
                obj.put("ccCusto", mCodCCPrin);
                jsonBodyPedidos.put("rssProdutos", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {


            url = ApiUrls.getURL_PRODUTOS_BYCC(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject obj = new JSONObject();
                obj.put("cFamilia", conCodCategoria);
                obj.put("ccCusto", mCodCCPrin);
                jsonBodyPedidos.put("rssProdutos", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBodyPedidos, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Success is a text match on the serialised reply, so any reply containing
                    // "error":0 goes on to the nested lookups. A reply without it only shows a
                    // toast.
                    if (response.toString().contains("\"error\":0")) {
                        JSONObject data = response.getJSONObject("data");

                        JSONObject produtoObject = data.getJSONObject("rssProdutos");
                        JSONObject produtosListObject = produtoObject.getJSONObject("produtosList");
                        // The path read is data.rssProdutos.produtosList.produtos. If any level is
                        // missing, the lookup throws, the outer catch handles it and no products
                        // are added.
                        app_data = produtosListObject.getJSONArray("produtos");

                        // An array whose text contains "[]" is skipped entirely; otherwise the
                        // array is walked item by item.
                        if (!app_data.toString().contains("[]")) {
                            for (int i = 0; i < app_data.length(); i++) {

                                // Each product is parsed in its own try, so an item with a missing
                                // field or invalid Base64 image is skipped while the rest are
                                // still added.
                                try {
                                    JSONObject jsonObject = app_data.getJSONObject(i);
                                    // imagem_pequena is decoded from Base64 into bytes here; the
                                    // other fields stay strings exactly as the server sent them.
                                    ProdutoMesas p = new ProdutoMesas(
                                            jsonObject.getString("codigo_produto"),
                                            jsonObject.getString("descricao"),
                                            android.util.Base64.decode(jsonObject.getString("imagem_pequena"), android.util.Base64.DEFAULT),
                                            jsonObject.getString("valor"),
                                            jsonObject.getString("preco_unitario"),
                                            jsonObject.getString("iva"),
                                            jsonObject.getString("unidade_medida"));

                                    produtos.add(p);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else
                        Toast.makeText(ListarProdutosMesasActivity.this, "Erro na conexão com o servidor", Toast.LENGTH_SHORT).show();


                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

                // Runs on every successful response, including error payloads and parse failures,
                // so the list is re-attached even when nothing was added. Products are appended;
                // only a refresh empties the list before its request.
                setProdutoAdapter(produtos);
                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here. Nothing is added and the adapter is not
                // rebuilt, but the spinner stops and touches are re-enabled, so a failed refresh
                // does not leave the window locked.
                System.out.println(error.getMessage());
                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type",
                        "application/json; charset=utf-8");
                SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);
                String authHeader = sharedPref.getString("session", "");
                if (!authHeader.equals(""))
                    headers.put("Cookie", authHeader);
                return headers;
            }

        };


        requestQueue.add(request);
    }

    /**
     * Builds a new adapter on every call instead of notifying the old one. It passes the document
     * identifiers, the main cost centre, an empty string and null along with the list.
     */
    public void setProdutoAdapter(List<ProdutoMesas> produtos) {
        adapter = new ListarProdutosMesasAdapter(this, produtos, conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, "", null);
        produtorv.setAdapter(adapter);
    }

    /**
     * The activity finishes whenever it stops, so coming back to this screen starts a fresh
     * instance and a fresh request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed before finishing so it is not left attached to a finishing
        // window.
        myDialog.dismiss();
        finish();
    }

    /**
     * Converts 10 dp to whole pixels for the grid spacing by scaling with screen density and
     * rounding. At density 2.0 this gives 20 px; at 1.5 it gives 15 px.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
    }
}
