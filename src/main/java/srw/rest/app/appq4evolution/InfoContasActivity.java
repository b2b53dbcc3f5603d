/*
 * Shows the lines of one open table account, fetched from the server, with a running total, and
 * lets the user refresh, add products, go to payment or close the account. onCreate reads the
 * cost-centre and document identifiers from the intent and binds an adapter to produtosList.
 * onResume empties that list and calls requestPedidos, which posts the identifiers with the
 * session cookie. On success, requestPedidos stores the returned documents array in produtosArray
 * and hands it to updateProdutosList, which fills the list, the total and a stored copy of the
 * total. fecharMesa posts the same identifiers to the closing URL and, on success, returns to
 * ContasActivity.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import srw.rest.app.appq4evolution.adapters.InfoContasAdapter;
import srw.rest.app.appq4evolution.models.InfoContas;

public class InfoContasActivity  extends AppCompatActivity{

    private TextView total;
    private Button btnPagamento;
    /**
     * The same list instance is handed to the adapter, so clearing or adding here changes what the
     * RecyclerView shows once it is notified.
     */
    private List<InfoContas> produtosList;
    private InfoContasAdapter adapter;
    private Dialog myDialog;
    /**
     * Replaced by each successful load; updateProdutosList reads it, so it must be set before that
     * method runs.
     */
    private JSONArray produtosArray;
    /**
     * Built once, when the class is loaded, from the ApiUrls domain and port.
     */
    private static final String URL = ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    private RequestQueue requestQueue;
    /**
     * Passed onward unchanged; mCodCC arrives under "iMainCodCC", unlike conCodCentroCusto, which
     * arrives under "iCodCC".
     */
    private String mTitle,mCodCC;

    /**
     * These four identifiers form the "rssDocumentos" body of both the load and the close request.
     */
    private String conCodCentroCusto,codDoc,anoDoc,numDoc;
    private static final String URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    private AdapterView.OnItemClickListener mListener;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Sum of the loaded line values; requestPedidos resets it and the payment button passes it on
     * as "valor_total".
     */
    private double valorTotal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        valorTotal = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_contas);


        total = findViewById(R.id.total_mesa);
        btnPagamento = findViewById(R.id.buttonPagamento);

        myDialog = new Dialog(this);
        Intent intent = getIntent();
        mCodCC = intent.getStringExtra("iMainCodCC");
        mTitle = intent.getStringExtra("iTitle");
        conCodCentroCusto = intent.getStringExtra("iCodCC");
        anoDoc = intent.getStringExtra("iDocAno");
        codDoc = intent.getStringExtra("iCodDoc");
        numDoc = intent.getStringExtra("iDocNum");

        produtosList = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recyclerViewPedidos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Besides the shared list, the adapter receives the same document identifiers, title and
        // main cost centre that this screen holds.
        adapter = new InfoContasAdapter(this,produtosList,conCodCentroCusto,codDoc,anoDoc,numDoc,mTitle,mCodCC);
        recyclerView.setAdapter(adapter);

        // One queue serves both the load and the close requests.
        requestQueue = Volley.newRequestQueue(this);
        Button btnFecharMesa = findViewById(R.id.buttonFecharMesa);
        final Button btnAdicionarProdutos = findViewById(R.id.buttonAdicionarProdutos);

        btnFecharMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecharMesa();
            }
        });

        btnAdicionarProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main cost centre goes to the categories screen under "iCodCCPrin", not the
                // "iMainCodCC" key this screen reads.
                Intent intent = new Intent(getApplicationContext(),CategoriasMesasActivity.class);
                intent.putExtra("iCodCCPrin", mCodCC);
                intent.putExtra("iCodCC", conCodCentroCusto);
                intent.putExtra("iCodDoc", codDoc);
                intent.putExtra("iDocAno", anoDoc);
                intent.putExtra("iDocNum", numDoc);
                // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the
                // application context rather than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MostrarPedidoAcitivity.class);
                Bundle extras = new Bundle();
                // The total is read at click time, so a click before a load finishes sends 0 or a
                // partial sum.
                extras.putDouble("valor_total",valorTotal);
                extras.putString("iCodCC",conCodCentroCusto);
                extras.putString("iCodDoc",codDoc);
                extras.putString("iDocAno",anoDoc);
                extras.putString("iDocNum",numDoc);
                extras.putString("iMainCodCC",mCodCC);
                extras.putString("iTitle",mTitle);
                intent.putExtras(extras);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        swipeContainer = findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disabling the layout blocks a second swipe until a load reply or error
                // re-enables it.
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(true);
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(cm);
                // The device counts as online only if an active network exists and is both
                // available and connected.
                boolean isConnected = cm.getActiveNetworkInfo() != null &&
                        cm.getActiveNetworkInfo().isAvailable() &&
                        cm.getActiveNetworkInfo().isConnected();
                if(isConnected)
                {
                    produtosList.clear();
                    requestPedidos();
                    // Starts a fresh copy of this screen with the same table and document extras.
                    Intent intent = new Intent(getApplicationContext(),InfoContasActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    swipeContainer.isShown();

                }
                else
                {
                    Toast.makeText(InfoContasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    // With no connection, the user is sent to the login screen after the message.
                    Intent intent = new Intent(InfoContasActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorAccent);
    }

    /**
     * Loads the lines of the current document. The loading dialog cannot be cancelled; every reply,
     * error and failed parse dismisses it.
     */
    public void requestPedidos()
    {
        // Callers empty the list first, so the rows and the total start from nothing; a load with
        // no lines leaves them so.
        valorTotal = 0;
        total.setText("Total: " + String.format("%.2f", valorTotal) + "€");
        adapter.notifyDataSetChanged();
        myDialog.setContentView(R.layout.loading);
        Window window = myDialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // The body has the form
        // {"rssDocumentos":{"ccCusto":…,"ano_documento":…,"codigo_documento":…,"numero_documento":…}}.
        JSONObject objPedido = new JSONObject();
        try {

            JSONObject objMesa = new JSONObject();
            objMesa.put("ccCusto",conCodCentroCusto);
            objMesa.put("ano_documento",anoDoc);
            objMesa.put("codigo_documento",codDoc);
            objMesa.put("numero_documento",numDoc);

            objPedido.put("rssDocumentos",objMesa);
            Log.d("situational",""+conCodCentroCusto);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("pedidoos", objPedido.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, objPedido, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                // Ends a swipe refresh and lets the next one start, whatever the reply.
                swipeContainer.setRefreshing(false);
                swipeContainer.setEnabled(true);
                try {
                    String res = response.toString();
                    // Success is found by text search on the serialized reply, so
                    // {"error":0,"data":…} passes, while {"error":1} or a reply without that field
                    // takes the failure branch.
                    if (res.contains("\"error\":0")) {
                        // A missing "data", "rssDocumentos", "documentosList" or "documentos" key
                        // throws, and the catch below dismisses the dialog and shows the message.
                        JSONObject dataObj = response.getJSONObject("data");
                        JSONObject rssDocumentos = dataObj.getJSONObject("rssDocumentos");
                        JSONObject documentosList = rssDocumentos.getJSONObject("documentosList");
                        produtosArray = documentosList.getJSONArray("documentos");

                        // An empty array serializes as "[]", so a document with no lines shows a
                        // notice and leaves the list and total at zero; the payment button's state
                        // is not changed here.
                        if(produtosArray.toString().contains("[]"))
                        {
                            swipeContainer.setRefreshing(false);
                            myDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Não existem pedidos para esta mesa!", Toast.LENGTH_LONG).show();
                        }
                        else {
                            updateProdutosList();
                            // Re-enables payment after a previous failure disabled it; only
                            // setEnabled is called here.
                            btnPagamento.setEnabled(true);
                            myDialog.dismiss();
                        }
                    }
                    else{
                        myDialog.dismiss();
                        // The server's "nothing to invoice" message is kept silent, while any
                        // other failure shows the raw response text; in both cases the payment
                        // button below is disabled and greyed until a load brings lines again.
                        if(!res.contains("Nao existem pedidos por facturar nesta mesa."))
                            Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                        btnPagamento.setEnabled(false);
                        btnPagamento.setTextColor(Color.WHITE);
                        btnPagamento.setBackgroundColor(Color.GRAY);
                        btnPagamento.setBackgroundResource(R.drawable.rounded_button_nocolor);
                    }
                } catch (Exception ex) {
                    // Any parsing failure in the reply lands here; the dialog is still dismissed,
                    // so the screen never stays blocked.
                    System.out.println(ex.getMessage());
                    myDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Erro: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                swipeContainer.setRefreshing(false);
                swipeContainer.setEnabled(true);
                myDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String session = prefs.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Turns each element of produtosArray into an InfoContas row in list order, keeping the
     * on-screen total and the stored total in step after every row.
     */
    public void updateProdutosList()
    {
        int i;
        i = 0;
        while (i < produtosArray.length()) {
            try {
                JSONObject jsonObject = produtosArray.getJSONObject(i);

                String codProduto = jsonObject.getString("codigo_produto");
                String produto = jsonObject.getString("produto");
                String nLinha = jsonObject.getString("numero_linha");
                // org.json's getDouble also accepts numeric strings such as "2.5"; any missing key
                // throws, so that element is skipped and the loop goes on.
                double quantidade = jsonObject.getDouble("quantidade");
                double precofinal = jsonObject.getDouble("valor");
                String observacao = jsonObject.getString("observacoes");
                String uMedida = jsonObject.getString("unidade_medida");
                InfoContas p = new InfoContas(codProduto, produto, nLinha, quantidade, precofinal, observacao, uMedida);
                produtosList.add(p);
                // The total is rebuilt from the whole list after each addition, adding each line's
                // valor as it is, without multiplying by quantity; lines of 2.50 and 1.20 give
                // 3.70.
                valorTotal = 0;
                for (int f = 0; f < produtosList.size(); f++) {
                    double preco = produtosList.get(f).getValor();
                    produtosList.get(f).getQuantidade();
                    valorTotal = (valorTotal + (preco));
                }

                // String.format uses the default locale, so under a Portuguese locale 3.70
                // displays as "Total: 3,70€".
                total.setText("Total: " + String.format("%.2f", valorTotal) + "€");


                SharedPreferences prefs = getSharedPreferences("Tasquinha", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The total is written as text, such as "3.7", under the cost-centre key of the
                // "Tasquinha" preferences, once per parsed element; the last write holds the full
                // sum.
                editor.putString(conCodCentroCusto, Double.toString(valorTotal));
                editor.apply();

                swipeContainer.setRefreshing(false);
                // Touch input on the window is re-enabled once a row has been processed.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // In finally, so the adapter is notified for every index, whether the element
                // parsed or not.
                adapter.notifyItemChanged(i);
            }
            i++;

        }
    }



    /**
     * Asks the server to close the current document; unlike the load, it shows no loading dialog
     * and sends no refresh state.
     */
    public void fecharMesa()
    {
        JSONObject objFechar = new JSONObject();
        try {

            JSONObject objMesa = new JSONObject();
            objMesa.put("ccCusto",conCodCentroCusto);
            objMesa.put("ano_documento",anoDoc);
            objMesa.put("codigo_documento",codDoc);
            objMesa.put("numero_documento",numDoc);

            objFechar.put("rssDocumentos",objMesa);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v("fechar",""+objFechar);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_FECHAR, objFechar, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String res = response.toString();
                    // Same text test as the load: only a reply containing "error":0 counts as
                    // closed.
                    if (res.contains("\"error\":0")) {
                        produtosList.clear();
                        Toast.makeText(getApplicationContext(), "Conta fechada com sucesso!", Toast.LENGTH_LONG).show();
                        // The current screen is finished before the accounts list opens, so going
                        // back from there does not return to the closed account.
                        finish();
                        Intent intent = new Intent(getApplicationContext(),ContasActivity.class);
                        // The accounts list gets the main cost centre under "iCodCC", not the
                        // table's own cost centre.
                        intent.putExtra("iTitle", mTitle);
                        intent.putExtra("iCodCC", mCodCC);
                        intent.putExtra("iCodDoc", codDoc);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


                    }  else {

                        // Any other reply is shown raw, and the screen stays as it is so the user
                        // can try again.
                        Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                Toast.makeText(getApplicationContext(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String session = prefs.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Opens the accounts list with the same three extras as the close and back paths, but starts
     * it from the given context.
     */
    public void start(Context context) {
        Intent intent = new Intent(context, ContasActivity.class);
        intent.putExtra("iTitle", mTitle);
        intent.putExtra("iCodCC", mCodCC);
        intent.putExtra("iCodDoc", codDoc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * onResume runs after onCreate and on every return to the screen, so the lines are reloaded
     * each time the screen becomes visible.
     */
    @Override
    public void onResume(){
        super.onResume();
        RecyclerView recyclerView = findViewById(R.id.recyclerViewPedidos);
        // Clearing first keeps a reload from appending the same lines a second time.
        produtosList.clear();
        requestPedidos();

    }

    /**
     * Instead of default back navigation, the screen finishes and explicitly opens the accounts
     * list with the title, main cost centre and document code.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        final Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
        intent.putExtra("iTitle", mTitle);
        intent.putExtra("iCodCC", mCodCC);
        intent.putExtra("iCodDoc", codDoc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
}
