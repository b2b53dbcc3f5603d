/*
 * Shows the ordered items of one table, identified by the cost-centre code from the launching
 * Intent, and lets the user refresh, add products, open a pre-invoice or close the table. Each
 * onResume clears the list and calls requestPedidos. That method POSTs the cost centre with the
 * session cookie and, on success, keeps the first document's year, code and number before handing
 * the array to updateProdutosList. That method fills the list the adapter shows, recomputes the
 * total and saves it in preferences. fecharMesa POSTs the same body to a close endpoint and
 * returns to MesasActivity.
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
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.models.InfoMesas;

public class InfoMesasActivity extends AppCompatActivity {

    private TextView total;
    /**
     * Sum of the loaded items' valor fields. updateProdutosList rebuilds it on each load and the
     * pay button passes it as "valor_total"; it stays 0 until a load succeeds.
     */
    private double valorTotal = 0;
    private Button btnPagamento;
    private Dialog myDialog;
    private AdapterView.OnItemClickListener mListener;
    private RequestQueue requestQueue;
    /**
     * Raw "documentos" array from the last successful response; updateProdutosList reads from it,
     * so it must be set before that call.
     */
    private JSONArray produtosArray;
    /**
     * anoDoc, codDoc and numDoc are filled only from the first document of a successful response;
     * before that they are null.
     */
    private String mTitle, mCodCCPrin, conCodCentroCusto, anoDoc, codDoc, numDoc;
    /**
     * Backing list shared with the adapter by reference, so it is cleared and refilled in place
     * and never replaced.
     */
    private List<InfoMesas> produtosList;
    private InfoMesasAdapter adapter;
    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_mesas);


        // Recebe dados através do Intent (Centro de Custo e Descricao), para fazer a comparação de mesas...
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        conCodCentroCusto = intent.getStringExtra("iCodCC");
        mCodCCPrin = intent.getStringExtra("iCodCCPrin");

        // Instanciação dos objetos...
        total = findViewById(R.id.total_mesa);
        btnPagamento = findViewById(R.id.buttonPagamento);
        myDialog = new Dialog(this);


        // Lista para os produtos...
        produtosList = new ArrayList<>();

        // RecyclerView para os Pedidos...
        RecyclerView recyclerView = findViewById(R.id.recyclerViewPedidos);
        recyclerView.setLayoutManager( new LinearLayoutManager(this) );
        // No response has arrived yet, so codDoc, anoDoc and numDoc are passed to the adapter as
        // null here.
        adapter = new InfoMesasAdapter(this, produtosList, conCodCentroCusto, mTitle, mCodCCPrin, codDoc, anoDoc, numDoc, null);
        recyclerView.setAdapter(adapter);
        // One queue serves both the load request and the close request.
        requestQueue = Volley.newRequestQueue(this);


        // Action Button para as opções dos Pedidos...
        Button buttonFecharMesa = findViewById(R.id.buttonFecharMesa);
        Button buttonAdicionarProdutos = findViewById(R.id.buttonAdicionarProdutos);

        // On Click Listener para Fechar Mesa...
        buttonFecharMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                fecharMesa();
            }
        });

        // On Click Listener para a opção de adicionar produtos...
        buttonAdicionarProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Only the two cost-centre codes are forwarded, not the title. NEW_TASK is added
                // because the start goes through the application context instead of the activity.
                Intent intent = new Intent(getApplicationContext(), CategoriasMesasActivity.class);
                intent.putExtra("iCodCC", conCodCentroCusto );
                intent.putExtra("iCodCCPrin", mCodCCPrin );
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        /**
         * On Click Listener para a opção de pré fatura...
         */
        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                Intent intent = new Intent(getApplicationContext(), MostrarPedidoAcitivity.class);
                Bundle bundle = new Bundle();
                // Sends the values left by the last successful load. With no items the total is 0
                // and the document fields may be null; a response without "error":0 disables this
                // button.
                bundle.putDouble("valor_total", valorTotal);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        });

        // Swipe Para atualizar lista
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Further swipes are disabled while the reload runs, and the spinner is turned on
                // explicitly.
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(true);
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


                // Throws NullPointerException if the connectivity service is unavailable, before
                // any network check.
                Objects.requireNonNull(cm);
                // Reloads only when there is an active network that is both available and
                // connected; otherwise it shows a toast and opens LoginActivity.
                if ( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                    // Clears the list before the request so that updateProdutosList appends to an
                    // empty list and rows are not duplicated.
                    produtosList.clear();
                    requestPedidos(); // O refresh está situado no updateProdutosList.

                    // Besides reloading in place, it also starts a new instance of this screen
                    // with the same title and cost-centre extras.
                    Intent intent = new Intent(getApplicationContext(), InfoMesasActivity.class);
                    intent.putExtra("iTitle", mTitle );
                    intent.putExtra("iCodCC", conCodCentroCusto);
                    intent.putExtra("iCodCCPrin", mCodCCPrin);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);


                    swipeContainer.isShown();
                } else {
                    Toast.makeText(InfoMesasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    Intent goToLoginActivity = new Intent(InfoMesasActivity.this, LoginActivity.class);
                    startActivity( goToLoginActivity);
                }
            }
        });

        swipeContainer.setColorSchemeResources(R.color.colorAccent);
    }

    // Request - Produtos
    public void requestPedidos(){

        // A modal loading dialog that cannot be cancelled. Every response and error path
        // dismisses it.
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        // The body sent is {"rssDocumentos":{"ccCusto":<cost centre>}}; fecharMesa builds the same
        // shape.
        JSONObject jsonBody = new JSONObject();
        JSONObject rssDocumentos = new JSONObject();


        try{
            rssDocumentos.put("ccCusto", conCodCentroCusto );

            jsonBody.put("rssDocumentos", rssDocumentos );

            Log.d("situational", conCodCentroCusto );
        } catch (JSONException e ) {
            e.printStackTrace();
        }
        Log.d("pedidoos", jsonBody.toString() );
        // The URL is built on each call from the configured domain and port.
        String postUrl = ApiUrls.getUrlGetProdutos(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse( JSONObject response ) {
                try {
                    final String res = response.toString();
                    // Success is detected by the substring "error":0 in the serialised response,
                    // not by parsing the field; any other response takes the delayed error branch.
                    if( res.contains("\"error\":0") ) {

                        // Expects the path data.rssDocumentos.documentosList.documentos. A missing
                        // key throws JSONException, and the catch below dismisses the dialog and
                        // shows the message.
                        JSONObject documentosList = response.getJSONObject("data").
                                getJSONObject("rssDocumentos").
                                getJSONObject("documentosList");
                        produtosArray = documentosList.getJSONArray("documentos");


                        // An empty array serialises to "[]", so this branch shows the no-orders
                        // toast, stops the spinner and leaves the list empty without touching the
                        // pay button.
                        if (produtosArray.toString().contains("[]")){
                            swipeContainer.setRefreshing(false);
                            myDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Não existem pedidos para esta mesa!", Toast.LENGTH_LONG).show();

                        } else {
                            // Only the first document's year, code and number are kept, but every
                            // item in the array is still loaded.
                            anoDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("ano_documento");
                            codDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("codigo_documento");
                            numDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("numero_documento");
                            // The dialog is dismissed after the list is filled; updateProdutosList
                            // stops the refresh spinner itself.
                            updateProdutosList();
                            myDialog.dismiss();

                        }
                    } else {
                        // Waits 2000 ms and then dismisses the dialog. It shows the raw response
                        // unless that contains the server's no-orders text, and in both cases
                        // disables and greys the pay button.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                myDialog.dismiss();
                                if (!res.contains("Nao existem pedidos por facturar nesta mesa.")) {
                                    Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                                }

                                btnPagamento.setEnabled(false);
                                btnPagamento.setTextColor(Color.WHITE);
                                btnPagamento.setBackgroundColor(Color.GRAY);
                                // This call replaces the grey colour background set just above
                                // with the drawable.
                                btnPagamento.setBackgroundResource(R.drawable.rounded_button_nocolor);

                            }
                        }, 2000);

                    }
                } catch ( Exception e ) {
                    System.out.println( e.getMessage() );
                    myDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // Network and HTTP failures end here: the dialog and spinner are cleared and a
                // connectivity toast is shown.
                System.out.println( error.getMessage() );
                myDialog.dismiss();
                swipeContainer.setRefreshing(false);
                Toast.makeText(InfoMesasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Sends a JSON content type. When the "user" preferences hold a non-empty "session"
            // string, it is forwarded verbatim as the Cookie header; an empty value means no
            // Cookie header.
            @Override
            public Map< String, String > getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                // Get Cookies and add them to the headers.
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String cookie = prefs.getString("session", "");

                if (!cookie.equals("")) {
                    headers.put( "Cookie", cookie );
                }

                return headers;
            }
        };
        // If the request fails, the error listener closes the dialog and the refresh spinner and
        // tells the user.
        requestQueue.add(jsonObjectRequest);
    }

    // Metodo que adiciona corpo de texto a lista...
    public void updateProdutosList(){
        // Walks produtosArray, which must already hold the last response, and appends one
        // InfoMesas per entry to produtosList.
        for (int i=0; i < produtosArray.length(); i++) {
            try {



                // Vai buscando todos os produtos do array JSON
                JSONObject produtosObject = produtosArray.getJSONObject(i);
                // A missing or non-numeric field throws here, so that entry is skipped, but the
                // finally block still notifies row i.
                InfoMesas infoMesas = new InfoMesas(
                        produtosObject.getString("codigo_produto"),
                        produtosObject.getString("produto"),
                        produtosObject.getString("numero_linha"),
                        produtosObject.getDouble("quantidade"),
                        produtosObject.getDouble("valor"),
                        produtosObject.getString("observacoes"),
                        produtosObject.getString("unidade_medida")
                );




                // Adiciona informações dos produtos a lista
                produtosList.add( infoMesas );

                // Resets the total and sums the whole list again after each appended item, so the
                // final value is the sum of every loaded valor. For example, valores 3.50 and 2.00
                // give 5.50 after the second pass.
                valorTotal = 0.0;
                // Vai fazer o calculo a cada o de reload para os preços totais
                for( int x = 0; x < produtosList.size(); x++) {
                    double valor = produtosList.get(x).getValor();
                    produtosList.get(x).getQuantidade();
                    valorTotal += valor;
                }
                // String.format uses the default locale, so the separator may be a comma, e.g.
                // "Total: 5,50€".
                total.setText("Total: " + String.format("%.2f", valorTotal) + "€");

                // Guarda o valor total da mesa nas preferências...
                SharedPreferences sharedPreferences = getSharedPreferences("mesas",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(conCodCentroCusto, Double.toString(valorTotal));
                editor.apply();

                swipeContainer.setRefreshing(false);

                // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again once an item has
                // been processed.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }catch ( Exception e ) {
                e.printStackTrace();
            } finally {
                // notifyItemChanged runs for every index, even when parsing that entry failed.
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Posts the cost-centre body to the close URL. On "error":0 it clears the list, finishes this
     * activity and opens MesasActivity with the title. Any other response is shown raw in a toast,
     * and network errors are only printed.
     */
    public void fecharMesa(){

        JSONObject jsonBody = new JSONObject();
        String postUrl = ApiUrls.getUrlFechar(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JSONObject rssDocumentos = new JSONObject();

        try {
            rssDocumentos.put("ccCusto", conCodCentroCusto );

            jsonBody.put("rssDocumentos", rssDocumentos );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        Log.v("fechar", jsonBody + "" );

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse( JSONObject response ) {
                try {
                    String res = response.toString();
                    if( res.contains("\"error\":0") ) {
                        produtosList.clear();
                        Toast.makeText(getApplicationContext(), "Mesa fechada com sucesso!", Toast.LENGTH_LONG).show();
                        finish();
                        Intent navigateIntent = new Intent(getApplicationContext(), MesasActivity.class);
                        navigateIntent.putExtra("iTitle", mTitle);
                        navigateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(navigateIntent);

                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                    } else {
                        Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                    }
                } catch ( Exception e ) {
                    System.out.println( e.getMessage() );
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                System.out.println( error.getMessage() );
            }
        }) {
            @Override
            public Map< String, String > getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                // Get Cookies and add them to the headers.
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String cookie = prefs.getString("session", "");

                if (!cookie.equals("")) {
                    headers.put( "Cookie", cookie );
                }

                return headers;
            }
        };
        requestQueue.add( jsonObjectRequest );
    }

    /**
     * Starts this screen without extras, so mTitle and both cost-centre codes read in onCreate are
     * null in that instance.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InfoMesasActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        RecyclerView recyclerView = findViewById(R.id.recyclerViewPedidos);
        // Limpar a lista e pedir novamente os produtos
        produtosList.clear();
        requestPedidos();

    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It starts MesasActivity with the title through the
        // application context, which is why NEW_TASK is set.
        Intent intent = new Intent(getApplicationContext(), MesasActivity.class);
        intent.putExtra("iTitle", mTitle );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
