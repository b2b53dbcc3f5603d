/*
 * Fetches the products for the category code saved in the "categorias" preferences from a JSON
 * endpoint and shows them in a two-column grid. onCreate sets up the grid, an adapter over
 * produtosList and a Volley queue, then calls requestProdutos. A swipe refresh empties the list
 * and calls it again. requestProdutos shows a loading dialog that cannot be cancelled and posts
 * the category; a success reply stores the produtos array in a field, and updateProdutosList turns
 * each element into a ListarProdutos row. Each way a request can end dismisses the dialog, stops
 * the spinner and clears the window's not-touchable flag.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.adapters.ListarProdutosAdapter;
import srw.rest.app.appq4evolution.models.ListarProdutos;

public class ListarProdutosActivity extends AppCompatActivity {

    private Dialog myDialog;
    /**
     * The adapter holds this same list object. It is only cleared and appended to in place, so the
     * adapter's notify calls stay in step with it.
     */
    private List<ListarProdutos> produtosList;
    private ListarProdutosAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private RequestQueue requestQueue;
    /**
     * Set by the response listener just before updateProdutosList reads it; it holds the array
     * from the latest success reply.
     */
    private JSONArray produtosArray;

    private String conCodCategoria;
    /**
     * Built once per instance, when the field is initialised, from the ApiUrls domain, port and
     * products path.
     */
    private final String URL = ApiUrls.getURL_PRODUTOS(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_produtos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow opens CategoriasMesasActivity with a right-to-left slide.
                // onPause and onStop then finish this activity.
                CategoriasMesasActivity.start(v.getContext(), true);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        myDialog = new Dialog(ListarProdutosActivity.this);

        produtosList = new ArrayList<>();
        final RecyclerView recyclerView = findViewById(R.id.recyclerViewListarProdutos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Must match the 2 columns given to GridLayoutManager above, or the decoration spaces the
        // columns as if there were a different number.
        int spanCount = 2;
        // 10 dp converted to pixels; at a display density of 2.0 this gives 20 px.
        int spacing = dpToPx();

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));

        adapter = new ListarProdutosAdapter(this, produtosList);
        recyclerView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);

        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("categorias", Context.MODE_PRIVATE);
        // Defaults to "" when no category was saved, and that value is sent as cFamilia unchanged.
        conCodCategoria = sharedPrefs.getString("cod_categoria", "");

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Touches are blocked for the whole window until the reply or the error clears the
                // flag.
                swipeContainer.setRefreshing(true);
                // Old rows are removed before the request, because updateProdutosList only appends
                // and would otherwise add the new rows after them.
                produtosList.clear();
                adapter.notifyDataSetChanged();
                requestProdutos();
                // Volley delivers replies later on the main thread, so this flag is always set
                // before any listener clears it.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);
        // The first load shows only the dialog; the swipe spinner is not started here.
        requestProdutos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Together with onPause, this finishes the activity whenever it leaves the foreground, so
        // returning to it needs a fresh start.
        ListarProdutosActivity.this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed first so its window does not outlive the finishing activity.
        myDialog.dismiss();
        ListarProdutosActivity.this.finish();
    }

    public void requestProdutos() {
        // The single Dialog instance is reconfigured and shown again on every request.
        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // The body has the shape {"rssProdutos":{"cFamilia":<code>}}. If a put fails, the
        // exception is printed and the request is still sent with whatever was built.
        JSONObject produtos_request_body = new JSONObject();
        try {
            JSONObject rssProdutos = new JSONObject();
            rssProdutos.put("cFamilia", conCodCategoria);

            produtos_request_body.put("rssProdutos", rssProdutos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, produtos_request_body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success is found by matching the text "error":0 in the serialised reply. Any
                    // other value, or no error key at all, goes to the failure branch.
                    if (response.toString().contains("\"error\":0")) {
                        JSONObject data = response.getJSONObject("data");

                        JSONObject rssProdutos = data.getJSONObject("rssProdutos");
                        JSONObject produtos_object = rssProdutos.getJSONObject("produtosList");
                        // The path is data.rssProdutos.produtosList.produtos. A missing level
                        // throws JSONException, which the catch below handles.
                        produtosArray = produtos_object.getJSONArray("produtos");

                        // An empty JSON array serialises to "[]", so this branch covers an empty
                        // product list and shows the no-data message.
                        if (produtosArray.toString().contains("[]")) {
                            myDialog.dismiss();
                            swipeContainer.setRefreshing(false);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Toast.makeText(ListarProdutosActivity.this.getApplicationContext(), R.string.inexistencia_de_dados, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Only the dialog is dismissed here, because updateProdutosList
                            // already stops the spinner and clears the touch block.
                            updateProdutosList();
                            myDialog.dismiss();
                        }
                    } else {
                        myDialog.dismiss();
                        swipeContainer.setRefreshing(false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        Toast.makeText(ListarProdutosActivity.this.getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    // A missing key ends the wait like a failure reply.
                    System.out.println(e.getMessage());
                    myDialog.dismiss();
                    swipeContainer.setRefreshing(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(ListarProdutosActivity.this.getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors end the wait: the dialog, the spinner and the touch block go.
                System.out.println(error.getMessage());
                myDialog.dismiss();
                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(ListarProdutosActivity.this.getApplicationContext(), R.string.falha_geral, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences sharedPrefs = getSharedPreferences("user", MODE_PRIVATE);
                String session = sharedPrefs.getString("session", "");

                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }

                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }


    public void updateProdutosList() {
        // Each element is read with getString. An element missing any of the eight keys throws, is
        // printed and skipped, and the loop continues. Each added row is announced at index
        // size-1.
        for (int i = 0; i < produtosArray.length(); i++) {
            try {
                JSONObject jsonObject = produtosArray.getJSONObject(i);
                String codigo_produto = jsonObject.getString("codigo_produto");
                String descricao = jsonObject.getString("descricao");
                String imagem_pequena = jsonObject.getString("imagem_pequena");
                String iva = jsonObject.getString("iva");
                String unidade_medida = jsonObject.getString("unidade_medida");
                String codigo_barras = jsonObject.getString("codigo_barras");
                String inactivo = jsonObject.getString("inactivo");
                String valor = jsonObject.getString("valor");

                ListarProdutos produtos = new ListarProdutos(codigo_produto, descricao, imagem_pequena, iva, unidade_medida, codigo_barras, inactivo, valor);
                produtosList.add(produtos);
                adapter.notifyItemInserted(produtosList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Releases the refresh spinner and the touch block even when every element was skipped.
        swipeContainer.setRefreshing(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private int dpToPx() {
        Resources r = getResources();
        // Converts a fixed 10 dp to pixels and rounds to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens CategoriasMesasActivity with a left-to-right slide
        // instead of popping this activity.
        CategoriasMesasActivity.start(this, true);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
