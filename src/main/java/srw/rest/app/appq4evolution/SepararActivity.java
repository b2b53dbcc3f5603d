/*
 * Lets the user choose which open lines of a table or an account go into a separate payment, and
 * sends that choice to the payment screen. onCreate reads the cost centre and document keys from
 * the intent and the mode value from preferences, and picks table or account mode. It calls the
 * local store's delete for that key and loads the open lines over JDBC with requestPedidosSQL into
 * the list backed by adapterMesas or adapterContas. onStart observes the store's item list for the
 * same key, copies it into mesaContaAdapter and produtosListaPagar, and recomputes the total;
 * ShowPopup passes that total and the keys on. requestPedidos and requestFatura are Volley calls
 * that share the requestQueue and the loading dialog myDialog.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.InfoContasAdapter;
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.adapters.PagamentoSeparar.MesaContaAdapter;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.ContasDatabase;
import srw.rest.app.appq4evolution.data.database.MesasDatabase;
import srw.rest.app.appq4evolution.models.InfoContas;
import srw.rest.app.appq4evolution.models.InfoMesas;

public class SepararActivity extends AppCompatActivity {
    private final static int PRODUTO_PAGAMENTO = 1;
    private Context context;
    /**
     * Open lines for account mode. Only created when the mode test in onCreate picks accounts, so
     * it stays null in table mode.
     */
    private  List<InfoContas> produtosListContas;
    /**
     * Open lines for table mode. Only created when the mode test picks tables, so it stays null in
     * account mode.
     */
    private  List<InfoMesas> produtosListMesas;
    /**
     * Latest list delivered by the store observer registered in onStart. setTotal sums it and
     * ShowPopup checks its size; it is null until the first callback arrives.
     */
    public List<Item_a_pagar> produtosListaPagar;
    private Dialog myDialog;
    private Dialog pagamentoDialog;
    /**
     * verificaInicioPagamento holds the "verificacaoPagamento" preference; the value "1" is what
     * blocks leaving the screen in the back handlers.
     */
    private String mTitle, codDoc, anoDoc, numDoc,mCodCC, conCodCentroCusto,conContribuinte,verificaInicioPagamento;
    /**
     * Rounded total of the observed items, written by setTotal and forwarded as "valor_total" to
     * the payment screen and to the refresh relaunch.
     */
    private double conValorTotal;
    private InfoMesasAdapter adapterMesas;
    private InfoContasAdapter adapterContas;
    private String url;
    /**
     * Starting items URL; requestPedidos overwrites it for the current mode before each request.
     */
    private String UrlForItems = ApiUrls.getUrlForItems(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private Dialog myDialog2;
    private TextView total_pagar;
    private RecyclerView produtos_ainda_na_conta;
    private AlertDialog alertDialog;
    private SwipeRefreshLayout swipeContainer;
    private JSONArray clientesArray,produtosArray;
    private RequestQueue requestQueue;
    /**
     * One MesaContaAdapter type serves both modes. Its data comes only from the store observer in
     * onStart, never from the JDBC load.
     */
    private MesaContaAdapter mesaContaAdapter;
    private Button ApagarLista;
    /**
     * Mode value compared against the cost centre in every mode test of this class.
     */
    private String localVendaRestaurante="";
    private boolean primeiravez;

    /**
     * Endpoint that requestFatura posts a single-item payment to.
     */
    private final String URL = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(),ApiUrls.getPort());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_separar);
        // Missing preferences default to "" and true, so on a first run neither back handler
        // blocks.
        SharedPreferences preferences = getSharedPreferences("VerificaPagamento", MODE_PRIVATE);
        verificaInicioPagamento=preferences.getString("verificacaoPagamento","");
        primeiravez=preferences.getBoolean("primeiroPagamento",true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back leaves unless the flag is "1" and primeiravez is false. For
                // example, flag "1" with primeiravez true still finishes, while flag "1" with
                // primeiravez false only shows a toast.
                if(!verificaInicioPagamento.equals("1")){
                    finish();
                }else if(primeiravez==false){
                    // context is assigned further down in onCreate, but this listener only runs on
                    // a later click, so it is set by then.
                    Toast.makeText(context, "Tem de terminar os Pagamentos pendentes!", Toast.LENGTH_SHORT).show();
                }else {
                    finish();
                }

            }
        });
        //TESTE DO CARRO
        SharedPreferences restaurantePrefs= getApplicationContext().getSharedPreferences("Restaurante", MODE_PRIVATE);
        // Defaults to "" when the preference is missing.
        localVendaRestaurante=restaurantePrefs.getString("verificacao","");

        SharedPreferences sharedPreferencesUrlMaquina = getSharedPreferences("maquina", Context.MODE_PRIVATE);
        url = sharedPreferencesUrlMaquina.getString("ip_maquina", "");

        // Extras come from the caller or from the refresh relaunch below. Without extras, the cost
        // centre becomes "" and the document keys stay null.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            conCodCentroCusto = bundle.getString("cod_mesa");
            codDoc = bundle.getString("iCodDoc");
            anoDoc = bundle.getString("iDocAno");
            numDoc = bundle.getString("iDocNum");
            mCodCC = bundle.getString("iMainCodCC");
            mTitle= bundle.getString("iTitle");
        }else {
            conValorTotal=0;
            conCodCentroCusto="";
        }

        context=this;

        // A single queue is created per activity instance and used by both requestPedidos and
        // requestFatura.
        requestQueue = Volley.newRequestQueue(this);
        ApagarLista=findViewById(R.id.buttonRemover_lista);
        ImageView buttonSeguinte = findViewById(R.id.buttonSeguinte);

        // myDialog is the loading dialog that requestPedidos and requestFatura both fill with
        // R.layout.loading and show.
        myDialog = new Dialog(this);
        myDialog2 = new Dialog(this);
        pagamentoDialog = new Dialog(this);

        produtos_ainda_na_conta=findViewById(R.id.recyclerViewPedidos);
        produtos_ainda_na_conta.setLayoutManager(new LinearLayoutManager(this));



        // Two modes are selected by the same test, used throughout this class: the table mode
        // applies when conCodCentroCusto contains localVendaRestaurante and localVendaRestaurante is not empty; every
        // other case uses the account mode keyed by codDoc, anoDoc and numDoc. Because
        // contains("") is always true, the explicit empty check is what sends the empty-preference
        // case to account mode. A null conCodCentroCusto (an intent with extras but no "cod_mesa")
        // throws here.
        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {//CARROOOOOOOOOOOOOOOOOOOOOOOOO
            // The list is handed to the adapter empty; requestPedidosSQL appends to it and then
            // installs a new adapter over it.
            produtosListMesas = new ArrayList<>();
            adapterMesas = new InfoMesasAdapter(this, produtosListMesas, true, conCodCentroCusto);
            produtos_ainda_na_conta.setAdapter(adapterMesas);


            //para meter ao lado//
            RecyclerView recyclerViewPedidos = findViewById(R.id.recyclerViewPedidosParaFaturar);
            // Set up before onStart so the store observer has an adapter to push data into.
            mesaContaAdapter = new MesaContaAdapter(this);
            recyclerViewPedidos.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewPedidos.setAdapter(mesaContaAdapter);

            //Apaga a base de dados da mesa
            MesasDatabase.getInstance(getApplicationContext()).mesasDao().deleteAllMesas(conCodCentroCusto);

        }else {
            produtosListContas= new ArrayList<>();
            adapterContas=new InfoContasAdapter(this,produtosListContas,true, conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mCodCC);
            produtos_ainda_na_conta.setAdapter(adapterContas);

            //para meter ao lado//
            RecyclerView recyclerViewPedidos = findViewById(R.id.recyclerViewPedidosParaFaturar);
            mesaContaAdapter = new MesaContaAdapter(this);
            recyclerViewPedidos.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewPedidos.setAdapter(mesaContaAdapter);

            // The account store is addressed with the full key: cost centre plus document code,
            // year and number.
            ContasDatabase.getInstance(getApplicationContext()).mesasDao().deleteAllContas(conCodCentroCusto, codDoc, anoDoc, numDoc);

        }


        total_pagar=findViewById(R.id.total_pagar);


        // The next button goes through ShowPopup, which proceeds only when the observed item list
        // is not empty.
        buttonSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShowPopup();

            }
        });
        ApagarLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the store delete for the current mode's key, then
                // mesaContaAdapter.deleteAll empties the displayed list directly.
                if (conCodCentroCusto.contains(localVendaRestaurante)&& !localVendaRestaurante.equals("")) {
                    MesasDatabase.getInstance(v.getContext()).mesasDao().deleteAllMesas(conCodCentroCusto);
                }else
                    ContasDatabase.getInstance(v.getContext()).mesasDao().deleteAllContas(conCodCentroCusto,codDoc,anoDoc,numDoc);

                mesaContaAdapter.deleteAll();

            }
        });

        swipeContainer =findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Validation.hasNetwork(SepararActivity.this)) {

                    // Swipe is disabled during a refresh to stop overlapping reloads; this instance
                    // is then replaced by a fresh copy.
                    swipeContainer.setEnabled(false);

                    swipeContainer.setRefreshing(true);

                    // The list is cleared first because requestPedidosSQL only appends; without
                    // this step, reloaded rows would sit next to the old ones.
                    if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                        produtosListMesas.clear();
                    }else
                        produtosListContas.clear();

                    try {
                        requestPedidosSQL();

                    }catch (Exception e){
                        Toast.makeText(SepararActivity.this,"error: "+e.toString(),Toast.LENGTH_SHORT).show();
                    }

                    // After refreshing, this screen is relaunched with the same extras and the
                    // current instance is finished. The relaunch resets the selection databases
                    // again in onCreate.
                    Intent intent = new Intent(getApplicationContext(), SepararActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("valor_total", conValorTotal);
                    bundle.putString("cod_mesa", conCodCentroCusto);
                    bundle.putString("iCodDoc", codDoc);
                    bundle.putString("iDocAno", anoDoc);
                    bundle.putString("iDocNum", numDoc);
                    bundle.putString("iMainCodCC", mCodCC);
                    bundle.putString("iTitle", mTitle);
                    intent.putExtras(bundle);
                    finish();
                    startActivity(intent);
                    swipeContainer.isShown();

                } else {
                    Toast.makeText(SepararActivity.this,"Ocorreu um erro! Verifique a sua conexão à Internet.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        // First load runs the JDBC query synchronously. Without network, only a toast is shown and
        // the open-lines list stays empty.
        if (Validation.hasNetwork(SepararActivity.this)) {
            try {
                requestPedidosSQL();
            }catch (Exception e){
                Toast.makeText(this,"error: "+e.toString(),Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this,"Ocorreu um erro! Verifique a sua conexão à Internet.",Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The observer is bound to this activity's lifecycle. Each change replaces
        // produtosListaPagar, refreshes mesaContaAdapter and recomputes the total, so the total
        // tracks the store.
        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {//CARROOOOOOOOOOOOOOOOOOOOOOOOO

            MesasDatabase.getInstance(getApplicationContext()).mesasDao().getMesas(conCodCentroCusto).observe(this, new Observer<List<Item_a_pagar>>() {
                @Override
                public void onChanged(List<Item_a_pagar> produtos) {

                    mesaContaAdapter.setData(produtos);
                    produtosListaPagar=produtos;
                    setTotal();
                }
            });
        } else {

            // Account mode observes the same four-part key that onCreate used for its delete.
            ContasDatabase.getInstance(getApplicationContext()).mesasDao().getContas(conCodCentroCusto, codDoc, anoDoc, numDoc).observe(this, new Observer<List<Item_a_pagar>>() {
                @Override
                public void onChanged(List<Item_a_pagar> produtos) {

                    mesaContaAdapter.setData(produtos);
                    produtosListaPagar=produtos;
                    setTotal();
                }
            });
        }


    }

    /**
     * KG lines add only their price, rounded to 2 decimals; other lines add quantity times price,
     * each rounded first. Example: 3 units at 1.257 give 3.00*1.26=3.78, and a KG line priced
     * 4.498 adds 4.50, for 8.28. With the pt-PT locale it is shown as "8,28".
     */
    public void setTotal(){
        Double total=0.0;

        for (int i = 0; i < produtosListaPagar.size(); i++) {
            if(produtosListaPagar.get(i).getUnidade().equals("KG")){
                total=total+Precision.round(produtosListaPagar.get(i).getPreco(),2);
            }else{
                total=total+ Precision.round(produtosListaPagar.get(i).getQuantidade(),2)*Precision.round(produtosListaPagar.get(i).getPreco(),2);
            }

        }
        Locale myLocale=new Locale("pt","PT");
        conValorTotal=Precision.round(total,2);
        total_pagar.setText(String.format(myLocale,"Total a pagar: %.2f€",Precision.round(total,2) ));
    }

    /**
     * Opens PagamentosSepararActivity with the total and all keys. parcelasParaPagamento is the
     * size of the mode's open-lines list, not the number of observed items.
     */
    public void ShowPopup(){
        if(produtosListaPagar.size()>0) {
            Intent intent = new Intent(SepararActivity.this, PagamentosSepararActivity.class);
            Bundle bundle = new Bundle();
            if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {//CARROOOOOOOOOOOOOOOOOOOOOOOOO
                bundle.putInt("parcelasParaPagamento", produtosListMesas.size());
            }else
                bundle.putInt("parcelasParaPagamento", produtosListContas.size());

            bundle.putDouble("valor_total", conValorTotal);
            bundle.putString("cod_mesa", conCodCentroCusto);
            bundle.putString("iCodDoc", codDoc);
            bundle.putString("iDocAno", anoDoc);
            bundle.putString("iDocNum", numDoc);
            bundle.putString("iMainCodCC", mCodCC);
            bundle.putString("iTitle", mTitle);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            Toast.makeText(this, "Por favor selecione os produtos a pagar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any activity result makes checkEmpty run, which leaves for the menu when no open lines
     * remain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkEmpty();
    }

    /**
     * Opens a JDBC connection through ConecaoFB.con() and runs a stored-procedure select on the
     * calling thread. Each row becomes an InfoMesas or InfoContas appended to the current mode's
     * list, and then a new adapter is installed. SQL and connection errors end as a toast, and the
     * list keeps any rows already appended.
     */
    public void requestPedidosSQL(){

        try (Connection con = ConecaoFB.con()) {
            String query;
            // CARRROOOOOOO
            if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                // The two queries list UNIDADE_MEDIDA and QUANTIDADE in different orders, which
                // does not matter because rows are read by column name below.
                query = "select NUMERO_LINHA, CODIGO_PRODUTO, PRODUTO,UNIDADE_MEDIDA, QUANTIDADE, VALOR, USERNAME, CONFECCIONADO, OBSERVACOES, ANO_DOCUMENTO, PEDIDO, URGENTE, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO,CODIGO_TERCEIRO,TERCEIRO,HORA_CARGA from REST_DOC_GERA_FR(?, null, null, 'S', null, null, null, null, null, null, null, null, null,null,null,null)";
            }else
                query = "select NUMERO_LINHA, CODIGO_PRODUTO, PRODUTO, QUANTIDADE, UNIDADE_MEDIDA ,VALOR, USERNAME, CONFECCIONADO, OBSERVACOES, ANO_DOCUMENTO, PEDIDO, URGENTE, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO,CODIGO_TERCEIRO,TERCEIRO,HORA_CARGA from REST_DOC_GERA_FR_DETALHE(?, null, null,null, 'S', null, null, null, null, null, null, null, null, null, ?,?,?)";


            try (PreparedStatement st = con.prepareStatement(query)) {
                st.setString(1, conCodCentroCusto);
                // Parameters 2 to 4 exist only in the account query. They bind year, code and
                // number to its last three placeholders, in that order.
                if (!(conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals(""))) {
                    st.setString(2, anoDoc);
                    st.setString(3, codDoc);
                    st.setString(4, numDoc);
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {

                    // CARROOOOOOOOOOOOOOOOOOOOOO
                    if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                        // JDBC matches column labels without regard to case, so lowercase names
                        // find the uppercase columns of the select.
                        InfoMesas infoMesas = new InfoMesas(rs.getString("codigo_produto"), rs.getString("produto"), rs.getString("numero_linha"), rs.getDouble("quantidade"), rs.getDouble("valor"), rs.getString("observacoes"), rs.getString("unidade_medida"));
                        produtosListMesas.add(infoMesas);
                    } else {
                        InfoContas infoContas = new InfoContas(rs.getString("codigo_produto"), rs.getString("produto"), rs.getString("numero_linha"), rs.getDouble("quantidade"), rs.getDouble("valor"), rs.getString("observacoes"), rs.getString("unidade_medida"));
                        produtosListContas.add(infoContas);
                    }

                }

                rs.close();
                st.close();
                // CARROOOOOOO
                if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                    // A fresh adapter is built over the filled list instead of notifying the one
                    // created in onCreate.
                    setInfoMesasAdapter(produtosListMesas);
                }else
                    setInfoContasAdapter(produtosListContas);

            } catch (SQLException exx) {
                Log.d("info",exx.toString());
                Toast.makeText(this,"error: "+exx.toString(),Toast.LENGTH_SHORT).show();
            } finally {
                con.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this,"error: "+ex.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    // CARROOOOOOOOOOOOOOOOOOOOOOOOOO
    public void setInfoMesasAdapter(List<InfoMesas> mListMesas){

        // Builds a new table-mode adapter over the given list and puts it in place of the current
        // one.
        adapterMesas = new InfoMesasAdapter(this,mListMesas, true, conCodCentroCusto);
        produtos_ainda_na_conta.setAdapter(adapterMesas);
    }
    /**
     * Account-mode counterpart. This adapter also receives the document keys, title and main cost
     * centre taken from the extras.
     */
    public void setInfoContasAdapter(List<InfoContas> mListContas){

        adapterContas=new InfoContasAdapter(this,mListContas,true, conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mCodCC);
        produtos_ainda_na_conta.setAdapter(adapterContas);

    }

    /**
     * Volley alternative to requestPedidosSQL. It shows the loading dialog, which cannot be
     * cancelled, posts the key under rssDocumentos, and on success hands
     * data.rssDocumentos.documentosList.documentos to updateProdutosList. Every branch of the
     * response and error listeners dismisses myDialog.
     */
    public void requestPedidos(){
        //Enquanto a funcao vai buscar os produtos para a mesa selecionada aparece um dialog loading e bloqueia o sistema
        myDialog.setContentView(R.layout.loading);
        // requireNonNull throws if the dialog has no window, before anything is shown.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();


        final JSONObject jsonBody = new JSONObject();

        // CARROOOOOO
        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
            // Table mode sends only ccCusto. Account mode, below, also sends year, code and number
            // and switches to the per-account products URL.
            UrlForItems = ApiUrls.getUrlForItems(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject json = new JSONObject();
                json.put("ccCusto", conCodCentroCusto);


                jsonBody.put("rssDocumentos", json);
            } catch (JSONException err) {
                myDialog.dismiss();
                err.printStackTrace();
            }
        }else {
            UrlForItems=ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(),ApiUrls.getPort());
            try {
                JSONObject json = new JSONObject();
                json.put("ccCusto", conCodCentroCusto);
                json.put("ano_documento", anoDoc);
                json.put("codigo_documento", codDoc);
                json.put("numero_documento", numDoc);

                jsonBody.put("rssDocumentos", json);
            } catch (JSONException err) {
                myDialog.dismiss();
                err.printStackTrace();
            }
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, UrlForItems, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resposta = response.toString();


                            // Success is tested by finding "error":0 in the serialized reply;
                            // org.json writes no space after the colon, so a numeric zero matches.
                            if(resposta.contains("\"error\":0")){

                                JSONObject jsonObject = response.getJSONObject("data").getJSONObject("rssDocumentos").getJSONObject("documentosList");
                                produtosArray = jsonObject.getJSONArray("documentos");

                                // An empty array serializes to "[]"; in that case the refresh
                                // spinner is stopped and a toast is shown instead of a list
                                // update.
                                if(produtosArray.toString().contains("[]")){
                                    swipeContainer.setRefreshing(false);

                                    myDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Não existem pedidos para esta mesa!", Toast.LENGTH_LONG).show();
                                    myDialog.dismiss();

                                }else {
                                    //funcao que insere os produtos na lista
                                    updateProdutosList();
                                    myDialog.dismiss();
                                }
                            }else{
                                myDialog.dismiss();
                            }


                        } catch (Exception error) {
                            myDialog.dismiss();
                            System.out.println(error.getMessage());
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        myDialog.dismiss();
                        System.out.println(error.getMessage());
                    }

                }){
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> head = new HashMap<>();
                head.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("session", "");
                if (!cookie.equals(""))
                    head.put("Cookie", cookie);
                return head;
            }
        };
        requestQueue.add(request);
    }
    /**
     * Appends each documentos entry to the current mode's list and then notifies position i. An
     * entry that throws is logged and skipped, but the finally block still notifies its position.
     * The spinner and the FLAG_NOT_TOUCHABLE window flag are cleared only after an entry parses.
     */
    private void updateProdutosList(){

        for (int i = 0; i < produtosArray.length() ; i++) {
            try{
                if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                    JSONObject det = produtosArray.getJSONObject(i);
                    // Each field is read with a get call, which throws JSONException when the key
                    // is missing, so that entry goes to the catch.
                    InfoMesas infoMesas = new InfoMesas(det.getString("codigo_produto"), det.getString("produto"), det.getString("numero_linha"), det.getDouble("quantidade"), det.getDouble("valor"), det.getString("observacoes"), det.getString("unidade_medida"));
                    produtosListMesas.add(infoMesas);
                }else {
                    JSONObject det = produtosArray.getJSONObject(i);
                    InfoContas infoContas = new InfoContas(det.getString("codigo_produto"), det.getString("produto"), det.getString("numero_linha"), det.getDouble("quantidade"),
                            det.getDouble("valor"), det.getString("observacoes"), det.getString("unidade_medida"));
                    produtosListContas.add(infoContas);
                }

                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                    adapterMesas.notifyItemChanged(i);
                }else
                    adapterContas.notifyItemChanged(i);
            }
        }
    }

    // Pagamentoooooooo
    public void requestFatura(Item_a_pagar itemSelecionado, String formaPagamento) {
        //Enquanto a fatura esta em pagamento aparece um dialog loading e bloqueia o sistema
        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();


        // The body carries the cost centre, the item's numero_linha, formaPagamento sent as
        // referencia_factura and conContribuinte, all nested under rssDocumentos.
        final JSONObject jsonBody = new JSONObject();

        try {
            JSONObject json = new JSONObject();
            Log.d("separar", conCodCentroCusto);
            json.put("codigo_centro_custo", conCodCentroCusto);
            json.put("numero_linha", itemSelecionado.getNumero_linha());
            json.put("referencia_factura", formaPagamento);
            json.put("contribuinte",conContribuinte);
            jsonBody.put("rssDocumentos", json);

            Log.d("separar", jsonBody.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resposta = response.toString();


                            // On success, the store is cleared for the current key and the
                            // activity finishes. On an error reply, the full response text is
                            // shown in the toast and the screen stays open.
                            if(resposta.contains("\"error\":0")){

                                myDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();

                                if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
                                    //Apaga a base de dados da mesa
                                    MesasDatabase.getInstance(getApplicationContext()).mesasDao().deleteAllMesas(conCodCentroCusto);
                                }else
                                    ContasDatabase.getInstance(getApplicationContext()).mesasDao().deleteAllContas(conCodCentroCusto,codDoc,anoDoc,numDoc);

                                finish();
                            }else{
                                myDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Erro: "+resposta, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception error) {
                            System.out.println(error.getMessage());
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        myDialog.dismiss();
                        System.out.println(error.getMessage());
                    }

                }){
            @Override
            public Map<String, String> getHeaders() {
                // Builds the same headers as requestPedidos: JSON content type plus the stored
                // session cookie when present.
                final Map<String, String> head = new HashMap<>();
                head.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("session", "");
                if (!cookie.equals(""))
                    head.put("Cookie", cookie);
                return head;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Goes to MenuRestActivity with FLAG_ACTIVITY_CLEAR_TOP when the current mode's open-lines
     * list is empty. Table mode calls finish before starting the menu; account mode only starts
     * it.
     */
    public void checkEmpty(){
        if (conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")) {
            if (produtosListMesas.size()==0){
                Intent intent = new Intent(SepararActivity.this, MenuRestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);


            }
        }else
            if (produtosListContas.size() == 0) {
                Intent intent = new Intent(SepararActivity.this, MenuRestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
    }


    /**
     * System back finishes only when the flag is not "1". Unlike the toolbar arrow, it ignores
     * primeiravez, so a flag of "1" always blocks it here.
     */
    @Override
    public void onBackPressed() {
        if(!verificaInicioPagamento.equals("1")){
            finish();
        }else {
            Toast.makeText(context, "Tem de terminar os Pagamentos pendentess!", Toast.LENGTH_SHORT).show();
        }
    }
}
