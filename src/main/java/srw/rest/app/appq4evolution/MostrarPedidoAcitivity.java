/*
 * Shows the products still open on one bill and offers payment, invoicing and printing for it.
 * onCreate reads the bill's cost centre and document key (year, code, number) from the launching
 * intent. It then loads the lines with a direct SQL query into either an InfoMesas list or an
 * InfoContas list, depending on whether the cost-centre code contains the stored sales-location
 * value. The quick cash path runs eCashier, then an operator confirmation, then requestFaturaSQL,
 * setAssinatura, QrCode, QRCodeGen and updateQRCodeSql, passing the new invoice key along in the
 * fatura fields and the pagemento flag. Printing downloads a base64 PDF, writes it under the app
 * path and hands it to the Android print service. All HTTP calls share one Volley queue.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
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
import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.CustomStringRequest;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.InfoContasAdapter;
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.adapters.PagamentoSeparar.MesaContaAdapter;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.models.InfoContas;
import srw.rest.app.appq4evolution.models.InfoMesas;
import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

/**
 * The table-or-account test (cost centre contains localVenda and localVenda is not empty) is
 * repeated in onCreate, requestPedidosSql, requestPedidos and updateProdutosList. onCreate
 * allocates only the list on the side it picks and leaves the other null. Neither input changes
 * after onCreate, so every later check must, and does, take the same side.
 */
public class MostrarPedidoAcitivity extends AppCompatActivity {

    private RecyclerView produtos_ainda_na_conta;
    public List<Item_a_pagar> produtosListaPagar;
    /**
     * Each dialog is created once in onCreate and reused by its own flow: myDialog for list
     * loading, pdfLoadingDialog for printing, pagamentoDialog for payment and
     * assinaturaLoadingDialog for signing.
     */
    private Dialog myDialog, pdfLoadingDialog, pagamentoDialog, assinaturaLoadingDialog;
    /**
     * The temp fields hold the key of the document being printed, so the asynchronous PDF response
     * builds the same file name. The fatura fields hold the key of the invoice that
     * requestFaturaSQL creates.
     */
    private String UrlForItems, anoDoc, codDoc, numDoc, pdf, tempAnoDoc, tempCodDoc, tempNumDoc,
            faturaAnoDoc, faturaCodDoc, faturaNumDoc, URL_FATURACAO, URL_FECHAR;
    private RequestQueue requestQueue;
    private String nome, email, telefone, valortotal, morada, local,
            codigoPostal, conCodCentroCusto, tipoPagamento, referencia_pedido, localVenda,
            talaoAnoDoc, talaoCodDoc, talaoNumDoc, mCodCC, mTitle, mCodTipo, opName, conNome, conContribuinte;
    private final String URL = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private JSONArray produtosArray, clientesArray;
    private JSONObject js = new JSONObject();
    /**
     * Stays 0 until requestFaturaSQL commits an invoice, then becomes 1. At 1, later invoicing
     * calls skip the query, and printing passes true to PdfDocumentAdapter.
     */
    private int pagemento = 0;
    private List<InfoMesas> produtosList;
    private List<InfoContas> produtosListContas;
    private List<Item_a_pagar> artigos;
    private MesaContaAdapter mesaContaAdapter;
    private Button ApagarLista;
    private Context context;
    private TextView total_pagar;
    private Connection con;
    private InfoMesasAdapter adapter;
    private AlertDialog alertDialog;
    private SwipeRefreshLayout swipeContainer;
    private String url;
    private InfoContasAdapter adapterContas;
    /**
     * Amount due, taken from the "valor_total" extra, or 0 without extras. It is shown by
     * setTotal, sent to the cash machine by eCashier and forwarded to each payment activity.
     */
    private double conValorTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_pedido_acitivity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());

        SharedPreferences preferences = getSharedPreferences("maquina", MODE_PRIVATE);
        // Address of the local cash machine used by eCashier; it is an empty string when never
        // stored.
        url = preferences.getString("ip_maquina", "");

        SharedPreferences login_prefs = getSharedPreferences("login", MODE_PRIVATE);
        opName = login_prefs.getString("username", "");
        SharedPreferences restaurantePrefs = getApplicationContext().getSharedPreferences("Restaurante", MODE_PRIVATE);
        // Sales-location code that decides the table-or-account branch throughout the class.
        localVenda = restaurantePrefs.getString("verificacao", "");

        Bundle extras = getIntent().getExtras();
        // With extras present, any missing key still leaves its field null. Without extras, only
        // the total and the cost centre get values, and the document key stays null.
        if (extras != null) {
            conValorTotal = extras.getDouble("valor_total");
            conCodCentroCusto = extras.getString("iCodCC");
            codDoc = extras.getString("iCodDoc");
            anoDoc = extras.getString("iDocAno");
            numDoc = extras.getString("iDocNum");
            mCodCC = extras.getString("iMainCodCC");
            mTitle = extras.getString("iTitle");
            mCodTipo = extras.getString("iCodTipo");
        } else {
            conValorTotal = 0;
            // With an empty cost centre the branch test always picks the account side.
            // "".contains(localVenda) is true only for an empty localVenda, and the second
            // condition rejects that case.
            conCodCentroCusto = "";
        }

        context = this;
        requestQueue = Volley.newRequestQueue(this);
        ApagarLista = findViewById(R.id.buttonRemover_lista);
        ImageView pagar = findViewById(R.id.buttonSeguinte);
        Button Imprimir = findViewById(R.id.buttonImprimir);
        this.pagamentoDialog = new Dialog(this);
        this.myDialog = new Dialog(this);
        this.pdfLoadingDialog = new Dialog(this);
        this.assinaturaLoadingDialog = new Dialog(this);

        produtos_ainda_na_conta = findViewById(R.id.recyclerViewPedidos);
        produtos_ainda_na_conta.setLayoutManager(new LinearLayoutManager(this));


        // Example: localVenda "R1" and cost centre "R1-05" select the table list. An empty
        // localVenda is excluded explicitly because contains("") matches every code.
        if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {
            produtosList = new ArrayList<>();
        } else {
            produtosListContas = new ArrayList<>();
        }
        total_pagar = findViewById(R.id.total_pagar);
        // Shows the intent's total straight away; it is not recomputed from the loaded lines.
        setTotal();
        pagar.setOnClickListener(view -> opcaopagamento());

        // Printing locks the screen to landscape, then waits one second before requesting the PDF
        // for the document key from the intent.
        Imprimir.setOnClickListener(view -> {
            if (Validation.hasNetwork(MostrarPedidoAcitivity.this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                new Handler().postDelayed(() -> getLinkFatura(anoDoc, codDoc, numDoc), 1000);
            } else {
                Toast.makeText(MostrarPedidoAcitivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        // Loading runs only when a network is reported. It runs synchronously inside onCreate, and
        // any exception it lets through appears as a toast.
        if (Validation.hasNetwork(this)) {
            try {
                requestPedidosSql();
            } catch (Exception e) {
                Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calls the detail procedure with the cost centre first and the document year, code and number
     * as the last three parameters. Each row becomes one list entry with its value rounded to two
     * places; for example, 3.456 becomes 3.46. The adapter is attached once after all rows are
     * read. On an SQL error a toast appears, no adapter is set, and the connection is still
     * closed.
     */
    public void requestPedidosSql() {

        try {
            String quary;

            // con is a shared field that every SQL method here reassigns, and each of them closes
            // it in its own finally block.
            con = ConecaoFB.con();

            quary = "select NUMERO_LINHA, CODIGO_PRODUTO, PRODUTO, QUANTIDADE, UNIDADE_MEDIDA ,VALOR, USERNAME, CONFECCIONADO, OBSERVACOES, ANO_DOCUMENTO, PEDIDO, URGENTE, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO,CODIGO_TERCEIRO,TERCEIRO,HORA_CARGA from REST_DOC_GERA_FR_DETALHE(?, null, null,null, 'S', null, null, null, null, null, null, null, null, null,?,?,?)";

            try (PreparedStatement st = con.prepareStatement(quary)) {
                st.setString(1, conCodCentroCusto);
                st.setString(2, anoDoc);
                st.setString(3, codDoc);
                st.setString(4, numDoc);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    final String codigo_produto = rs.getString("CODIGO_PRODUTO");
                    final String produto = rs.getString("PRODUTO");
                    final String numero_linha = rs.getString("NUMERO_LINHA");
                    final double quantidade = rs.getDouble("QUANTIDADE");
                    final double valor = rs.getDouble("VALOR");
                    final String observacoes = rs.getString("OBSERVACOES");
                    final String unidade_medida = rs.getString("UNIDADE_MEDIDA");


                    // Must take the same side as onCreate, because only that side's list was
                    // allocated.
                    if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {

                        InfoMesas produtos = new InfoMesas(codigo_produto, produto, numero_linha, quantidade, Precision.round(valor, 2), observacoes, unidade_medida);
                        produtosList.add(produtos);
                    } else {
                        InfoContas produtos = new InfoContas(codigo_produto, produto, numero_linha, quantidade, Precision.round(valor, 2), observacoes, unidade_medida);
                        produtosListContas.add(produtos);
                    }
                }
                rs.close();
                st.close();
                // Attaching the adapter once after the loop means the RecyclerView gets the
                // complete list in one step.
                if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {
                    setInfoMesasAdapter(produtosList);
                } else {
                    setInfoContasAdapter(produtosListContas);
                }
                // Lets the window accept touches again once the list is in place.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (SQLException errSQL) {
                Log.d("info", errSQL.toString());
                Toast.makeText(this, "error: " + errSQL.toString(), Toast.LENGTH_SHORT).show();
            } finally {
                con.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setInfoMesasAdapter(List<InfoMesas> produtosList) {
        // Gets the table title and main cost centre; the final true is passed through unchanged.
        adapter = new InfoMesasAdapter(this, produtosList, conCodCentroCusto, mTitle, mCodCC, true);
        produtos_ainda_na_conta.setAdapter(adapter);
    }

    public void setInfoContasAdapter(List<InfoContas> produtosListContas) {
        // Unlike the table adapter, this one also gets the document key so it can work on the same
        // bill.
        adapterContas = new InfoContasAdapter(this, produtosListContas, conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mCodCC, true);
        produtos_ainda_na_conta.setAdapter(adapterContas);
    }

    /**
     * Loads the same lines over HTTP instead of SQL, behind a loading dialog that cannot be
     * cancelled. Both branches build an identical body (cost centre plus document key) and use the
     * same products endpoint. The list is filled in the response callback.
     */
    public void requestPedidos() {
        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        JSONObject message = new JSONObject();
        if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {
            UrlForItems = ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject rssDocumentos = new JSONObject();
                rssDocumentos.put("ccCusto", conCodCentroCusto);
                rssDocumentos.put("ano_documento", anoDoc);
                rssDocumentos.put("codigo_documento", codDoc);
                rssDocumentos.put("numero_documento", numDoc);
                message.put("rssDocumentos", rssDocumentos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UrlForItems = ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            try {
                JSONObject rssDocumentos = new JSONObject();
                rssDocumentos.put("ccCusto", conCodCentroCusto);
                rssDocumentos.put("ano_documento", anoDoc);
                rssDocumentos.put("codigo_documento", codDoc);
                rssDocumentos.put("numero_documento", numDoc);
                message.put("rssDocumentos", rssDocumentos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UrlForItems, message, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success is detected by text: only a body whose serialized form contains
                    // "error":0 is parsed. Any other value, such as "error":1, just closes the
                    // loading dialog.
                    if (response.toString().contains("\"error\":0")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject rssDocumentos = data.getJSONObject("rssDocumentos");
                        JSONObject produtos = rssDocumentos.getJSONObject("documentosList");
                        produtosArray = produtos.getJSONArray("documentos");

                        // The year, number and code of the first returned document are kept in the
                        // talao fields.
                        talaoAnoDoc = produtosArray.getJSONObject(0).getString("ano_documento");
                        talaoNumDoc = produtosArray.getJSONObject(0).getString("numero_documento");
                        talaoCodDoc = produtosArray.getJSONObject(0).getString("codigo_documento");

                        if (produtosArray.toString().contains("[]")) {
                            myDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Não existem pedidos para esta mesa!", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            updateProdutosList();
                            myDialog.dismiss();
                        }

                    } else {
                        myDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, so the loading dialog may stay on screen.
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request sends a JSON content type and adds the session cookie from the
                // "user" preferences only when one is stored.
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

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Appends each element of produtosArray to the list on the current branch, with the value
     * rounded to two places. The finally block notifies the adapter at index i even when that
     * element failed to parse, so the adapter must already exist.
     */
    private void updateProdutosList() {
        for (int i = 0; i < produtosArray.length(); i++) {
            try {

                if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {
                    JSONObject result = produtosArray.getJSONObject(i);

                    InfoMesas produtos = new InfoMesas(result.getString("codigo_produto"),
                            result.getString("produto"),
                            result.getString("numero_linha"),
                            result.getDouble("quantidade"),
                            Precision.round(result.getDouble("valor"), 2),
                            result.getString("observacoes"),
                            result.getString("unidade_medida"));
                    this.produtosList.add(produtos);
                } else {
                    JSONObject result = produtosArray.getJSONObject(i);

                    InfoContas produtos = new InfoContas(result.getString("codigo_produto"),
                            result.getString("produto"),
                            result.getString("numero_linha"),
                            result.getDouble("quantidade"),
                            Precision.round(result.getDouble("valor"), 2),
                            result.getString("observacoes"),
                            result.getString("unidade_medida"));
                    this.produtosListContas.add(produtos);
                }

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {
                    adapter.notifyItemChanged(i);
                } else {
                    adapterContas.notifyItemChanged(i);
                }

            }
        }
    }

    public void setTotal() {
        // The Portuguese locale uses a comma decimal separator; for example, 12.5 is shown as
        // "Total a pagar: 12,50€".
        total_pagar.setText(String.format(new Locale("pt", "PT"),
                "Total a pagar: %.2f€", conValorTotal));
    }

    /**
     * Offers four payment options. Full invoicing, separating and dividing each open another
     * activity with the same bundle: total, cost centre as "cod_mesa", document key, main cost
     * centre and title. Simplified invoicing pays on the local cash machine. The buttons do not
     * close the dialog.
     */
    public void opcaopagamento() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_escolher_pagamento, null);
        Button faturar = dialogView.findViewById(R.id.btnFaturar);
        Button faturarSimp = dialogView.findViewById(R.id.btnFaturarSimp);
        Button separar = dialogView.findViewById(R.id.btnSeparar);
        Button dividir = dialogView.findViewById(R.id.btnDividir);

        faturar.setOnClickListener(view -> {
            Intent i = new Intent(MostrarPedidoAcitivity.this, PagamentoDiretoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("valor_total", conValorTotal);
            bundle.putString("cod_mesa", conCodCentroCusto);
            bundle.putString("iCodDoc", codDoc);
            bundle.putString("iDocAno", anoDoc);
            bundle.putString("iDocNum", numDoc);
            bundle.putString("iMainCodCC", mCodCC);
            bundle.putString("iTitle", mTitle);
            i.putExtras(bundle);
            startActivity(i);
        });

        faturarSimp.setOnClickListener(view -> {
            // Simplified invoicing needs both internet access and a reachable local machine at url
            // before eCashier is called.
            if (Validation.hasNetwork(this)) {
                tipoPagamento = "dinheiro";
                if (Validation.isOnline(url)) {
                    eCashier(url);
                } else {
                    Toast.makeText(MostrarPedidoAcitivity.this, "Ocorreu um erro! Verifique a sua conexão a sua rede local!.", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(MostrarPedidoAcitivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        separar.setOnClickListener(view -> {
            Intent intent = new Intent(MostrarPedidoAcitivity.this, SepararActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("valor_total", conValorTotal);
            bundle.putString("cod_mesa", conCodCentroCusto);
            bundle.putString("iCodDoc", codDoc);
            bundle.putString("iDocAno", anoDoc);
            bundle.putString("iDocNum", numDoc);
            bundle.putString("iMainCodCC", mCodCC);
            bundle.putString("iTitle", mTitle);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        dividir.setOnClickListener(view -> {

            Intent i = new Intent(MostrarPedidoAcitivity.this, DividirActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("valor_total", conValorTotal);
            bundle.putString("cod_mesa", conCodCentroCusto);
            bundle.putString("iCodDoc", codDoc);
            bundle.putString("iDocAno", anoDoc);
            bundle.putString("iDocNum", numDoc);
            bundle.putString("iMainCodCC", mCodCC);
            bundle.putString("iTitle", mTitle);
            i.putExtras(bundle);
            startActivity(i);
        });

        alertDialogBuilder.setView(dialogView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows a loading dialog and posts the document key to the PDF endpoint. The response text is
     * treated as base64 and written to a file named year + code + number + ".pdf"; for example,
     * year "AA", code "FR" and number "15" give "AAFR15.pdf". The file is then sent to the
     * printer. Every outcome closes the dialog.
     */
    public void getLinkFatura(String anoDocumento, String codigoDocumento, String numeroDocumento) {
        pdfLoadingDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(pdfLoadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdfLoadingDialog.setCancelable(false);
        pdfLoadingDialog.setCanceledOnTouchOutside(false);
        pdfLoadingDialog.show();
        pdf = "";

        String port = ApiUrls.getPort();
        String urlF = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), port);
        JSONObject message = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", anoDocumento);
            rssDocumentos.put("codigo_documento", codigoDocumento);
            rssDocumentos.put("numero_documento", numeroDocumento);
            message.put("rssDocumentos", rssDocumentos);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }

        // The response callback and both converters build the file name from these fields rather
        // than from the arguments, so the fields must be set before the request is queued.
        this.tempAnoDoc = anoDocumento;
        this.tempCodDoc = codigoDocumento;
        this.tempNumDoc = numeroDocumento;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlF, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    pdf = response.toString();

                    // java.nio.file.Paths exists only from API 26 (O), so older devices join the
                    // app path and file name as plain strings, with no separator added between
                    // them.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        String caminho = Common.getAppPath(MostrarPedidoAcitivity.this);

                        // Transformar o base64 em ficheiro
                        convertStrToPdfV23(pdf, caminho);
                        printPDF(caminho + tempAnoDoc + tempCodDoc + tempNumDoc + ".pdf");
                        pdfLoadingDialog.dismiss();
                    } else {
                        // Path.resolve supplies the separator between the app folder and the file
                        // name.
                        Path pd = Paths.get(Common.getAppPath(MostrarPedidoAcitivity.this));
                        String stringPath = pd.toString();

                        // Transformar o base64 em ficheiro
                        convertStrToPdfV26(pdf, pd);
                        printPDF(pd.resolve(tempAnoDoc + tempCodDoc + tempNumDoc + ".pdf").toString());
                        pdfLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    pdfLoadingDialog.dismiss();
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdfLoadingDialog.dismiss();
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                return message.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String session = prefs.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };

        // Allows 10 seconds per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Decodes the base64 text with NO_WRAP and writes the bytes to the key-named file under pd.
     * Null input writes nothing. Exceptions are dropped, so printPDF still runs on whatever file
     * exists at that path.
     */
    private void convertStrToPdfV26(String strToConvert, Path pd) {
        if (null != strToConvert) {
            try {
                {
                    {
                        FileOutputStream stream = new FileOutputStream(pd.resolve(tempAnoDoc + tempCodDoc + tempNumDoc + ".pdf").toString());
                        byte[] imageBytes = Base64.decode(strToConvert, Base64.NO_WRAP);
                        stream.write(imageBytes);
                        stream.close();
                        stream = null;
                        imageBytes = null;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Same as convertStrToPdfV26, but for devices below API 26: the path is a string with the file
     * name appended directly.
     */
    private void convertStrToPdfV23(String strToConvert, String caminho) {
        if (null != strToConvert) {
            try {
                {
                    {
                        FileOutputStream stream = new FileOutputStream(caminho + tempAnoDoc + tempCodDoc + tempNumDoc + ".pdf");
                        byte[] imageBytes = Base64.decode(strToConvert, Base64.NO_WRAP);
                        stream.write(imageBytes);
                        stream.close();
                        stream = null;
                        imageBytes = null;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * After an invoice has been created (pagemento 1), the adapter is built with the extra true
     * argument. The job is always monochrome, PRC_6 media size, with no margins, and named
     * "Document". A failure only shows the exception message as a toast.
     */
    private void printPDF(String path) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {
            PrintDocumentAdapter printAdapter;
            if (this.pagemento == 1) {
                printAdapter = new PdfDocumentAdapter(this, path, true);
            } else {
                printAdapter = new PdfDocumentAdapter(this, path);
            }

            printManager.print("Document", printAdapter, new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).setMediaSize(PrintAttributes.MediaSize.PRC_6).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        } catch (Exception ex) {

            Toast.makeText(this,
                    ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs right after requestFaturaSQL commits and posts the new invoice key to the signing
     * endpoint with a 5-second timeout. Any successful response, whatever its content, closes the
     * dialog and starts the QR step. An error stops the chain there.
     */
    public void setAssinatura() {
        assinaturaLoadingDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(assinaturaLoadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        assinaturaLoadingDialog.setCancelable(false);
        assinaturaLoadingDialog.setCanceledOnTouchOutside(false);
        assinaturaLoadingDialog.show();

        String urlF = ApiUrls.assinaDoc(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JSONObject message = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", faturaAnoDoc);
            rssDocumentos.put("codigo_documento", faturaCodDoc);
            rssDocumentos.put("numero_documento", faturaNumDoc);
            message.put("rssDocumentos", rssDocumentos);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlF, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String content = response.toString();
                    assinaturaLoadingDialog.dismiss();
                    // QrCode runs its SQL query synchronously inside this Volley callback.
                    QrCode(faturaAnoDoc, faturaCodDoc, faturaNumDoc);
                } catch (Exception e) {
                    assinaturaLoadingDialog.dismiss();
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                assinaturaLoadingDialog.dismiss();
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public byte[] getBody() {
                return message.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String session = prefs.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Formats to two decimals with "#.00" and parses the result back; for example, 3.456 gives
     * "3.46", then 3.46, and 0.5 gives ".50", then 0.5.
     */
    double roundTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#.00");

        return Double.valueOf(df.format(value));

    }

    /**
     * Sends the total to the local cash machine in cents. For example, 12.5 is formatted as
     * "12.50" (or "12,50"), both separators are stripped to give "1250", and importo becomes 1250.
     * Stripping both characters makes the result the same whichever decimal separator the default
     * locale uses.
     */
    private void eCashier(String ip) {
        String valorPago = String.format("%.2f", Precision.round(conValorTotal, 2));
        valorPago = valorPago.replace(",", "");
        valorPago = valorPago.replace(".", "");

        // The machine is addressed over plain HTTP at the stored address, with a fixed API path.
        String url = "http://" + ip + "/selfcashapi/";

        JSONObject js = new JSONObject();
        String valorFixo;
        if (valorPago.length() <= 2) {
            valorFixo = valorPago + "0";
        } else {
            valorFixo = valorPago;
        }
        try {
            // "tipo" and "refundable" are sent as fixed values alongside the amount and the
            // operator name.
            js.put("tipo", 1);
            js.put("importo", Integer.parseInt(valorFixo));
            js.put("opName", opName);
            js.put("refundable", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any successful reply only opens a confirmation. The invoice is created only after the
        // operator confirms that payment has finished. This request sends no session cookie.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("pagamento", response.toString());
                    AlertDialog confirmarPagamentoDialog = new AlertDialog.Builder(MostrarPedidoAcitivity.this).setIcon(R.drawable.aviso).setTitle("Confirmação de Pagamento").setMessage("Já terminou o pagamento?").setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (Validation.hasNetwork(MostrarPedidoAcitivity.this)) {
                                tipoPagamento = "dinheiro";
                                try {
                                    // On success, requestFaturaSQL sets pagemento to 1 and fills
                                    // the fatura key. The finally block then offers printing only
                                    // when pagemento is 1 and an invoice number exists.
                                    requestFaturaSQL(tipoPagamento);
                                } catch (Exception e) {
                                    Log.v("TAG", e.getMessage());

                                    e.printStackTrace();
                                    Toast.makeText(MostrarPedidoAcitivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                } finally {
                                    if (pagemento == 1 && !isNullOrEmpty(faturaNumDoc)) {
                                        AlertDialog imprimirDialog = new AlertDialog.Builder(MostrarPedidoAcitivity.this)
                                                .setIcon(R.drawable.aviso)
                                                .setTitle("Imprimir Fatura")
                                                .setMessage("Deseja imprimir?")
                                                .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            // Prints the newly created invoice, not the bill
                                                            // document from the intent.
                                                            getLinkFatura(faturaAnoDoc, faturaCodDoc, faturaNumDoc);
                                                        } catch (Exception ex) {

                                                        }
                                                    }
                                                })
                                                .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Declining to print leaves this screen and opens
                                                        // the menu with FLAG_ACTIVITY_NEW_TASK.
                                                        finish();
                                                        Intent intent = new Intent(MostrarPedidoAcitivity.this, MenuRestActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                    }
                                                }).create();
                                        imprimirDialog.setCancelable(false);
                                        imprimirDialog.setCanceledOnTouchOutside(false);
                                        imprimirDialog.show();
                                    }
                                }
                            } else {
                                Toast.makeText(MostrarPedidoAcitivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            myDialog.dismiss();
                        }
                    }).create();
                    // The confirmation can only be closed with its buttons, so the operator must
                    // answer it explicitly.
                    confirmarPagamentoDialog.setCancelable(false);
                    confirmarPagamentoDialog.setCanceledOnTouchOutside(false);
                    confirmarPagamentoDialog.show();


                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }


    // Fatura.
    public void requestFaturaSQL(String tipoPagamento) {
        // Creates the invoice only while pagemento is not 1; once an invoice exists, a repeat call
        // just closes the connection. The procedure gets the cost centre, contributor, payment
        // type, customer name and document key. The last row returned sets the invoice year,
        // number and code.
        try {
            String quary;
            con = ConecaoFB.con();
            if (this.pagemento != 1) {
                // A blank name or contributor falls back to "Cliente Final" or the fixed
                // contributor value. The defaults are stored in the fields, so they remain for
                // later calls.
                this.conNome = isNullOrEmpty(conNome) ? "Cliente Final" : conNome;
                this.conContribuinte = isNullOrEmpty(conContribuinte) ? "999999990" : conContribuinte;

                // With auto-commit off, the document the procedure creates is committed only after
                // its key has been read. An SQLException skips the commit and leaves pagemento at
                // 0.
                con.setAutoCommit(false);
                quary = "Select * from REST_DOC_GERA_FR_DETALHE(?, '', '', '', '', ?, ?, ?, '', '', '', '', '', '', ?, ?, ?)";

                try (PreparedStatement st = con.prepareStatement(quary)) {
                    st.setString(1, conCodCentroCusto);
                    st.setString(2, conContribuinte);
                    st.setString(3, tipoPagamento);
                    st.setString(4, conNome);
                    st.setString(5, anoDoc);
                    st.setString(6, codDoc);
                    st.setString(7, numDoc);
                    ResultSet res = st.executeQuery();
                    while (res.next()) {
                        faturaAnoDoc = res.getString("ano_documento");
                        // The number is read as an int and turned into text, so 15 becomes "15".
                        faturaNumDoc = Integer.toString(res.getInt("numero_documento"));
                        faturaCodDoc = res.getString("codigo_documento");
                    }

                    con.commit();
                    res.close();
                    st.close();
                    // Set only after the commit, so pagemento 1 always means a committed invoice.
                    this.pagemento = 1;
                    pagamentoDialog.dismiss();
                    // setAssinatura reads the fatura fields set just above, so it must run after
                    // them.
                    setAssinatura();
                    Toast.makeText(this, "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                } catch (SQLException ex) {
                    Log.d("info", ex.toString());
                    Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
                } finally {
                    con.close();
                }
            } else {
                con.close();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true for null or ""; a string of spaces such as " " counts as non-empty.
     */
    public static boolean isNullOrEmpty(String param) {
        return param == null || param.isEmpty();
    }

    private void QrCode(String anoDoc, String codigoDoc, String numeroDoc) {
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        // The operator is the stored login name in upper case, or empty when none is stored.
        String operador = prefs.getString("username", "").toUpperCase();

        String info = setQRCodeSql(anoDoc, codigoDoc, numeroDoc);

        // A null info means the QR query failed: nothing is sent nor stored.
        if (info != null) QRCodeGen(info, operador);
    }

    /**
     * Calls srw_set_qrcode with the year, code and number and returns the first column of the last
     * row. It returns "" when there are no rows, and null after an SQL or connection failure,
     * which QrCode uses to stop.
     */
    public String setQRCodeSql(String anoDoc, String codigoDoc, String numeroDoc) {

        try {
            String quary;
            String resltValor = "";

            con = ConecaoFB.con();
            quary = "select * from srw_set_qrcode(?,?,?)";
            try (PreparedStatement st = con.prepareStatement(quary)) {
                st.setString(1, anoDoc);
                st.setString(2, codigoDoc);
                st.setString(3, numeroDoc);
                ResultSet res = st.executeQuery();
                while (res.next()) {
                    resltValor = res.getString(1);
                }

                res.close();
                st.close();
                return resltValor;
            } catch (SQLException ex) {
                Log.d("info", ex.toString());
                // Closes the shared loading dialog before telling the user that no data was found.
                myDialog.dismiss();
                Toast.makeText(this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
            } finally {
                con.close();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }

        return null;

    }

    /**
     * Posts a plain-text body of operator, "||" and the QR data; for example, "OP1" and "abc" give
     * "OP1||abc". The reply is stored against the fatura key rather than against this method's
     * arguments. No session cookie is sent, and errors are ignored.
     */
    public void QRCodeGen(String info, String operador) {
        final String requestBody = operador + "||" + info;

        String urlF = ApiUrls.getUrlQRCode();

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, urlF, new Response.Listener<CustomStringRequest.ResponseM>() {

            @Override
            public void onResponse(CustomStringRequest.ResponseM result) {
                try {

                    String responseString = result.response;
                    Log.e("responseString", responseString);

                    updateQRCodeSql(faturaAnoDoc, faturaCodDoc, faturaNumDoc, responseString);

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // The reply is neither read from nor stored in Volley's cache, so every invoice gets a
        // fresh response.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Saves the QR reply for one document in a committed transaction. The procedure takes number,
     * code and year in that order, the reverse of the other queries, followed by the QR text. A
     * result of zero or less shows an error toast.
     */
    public void updateQRCodeSql(String anoDoc, String codigoDoc, String numeroDoc, String qrcodeinfo) {

        try {
            PreparedStatement pst;
            String quary;
            int result = 0;

            con = ConecaoFB.con();
            con.setAutoCommit(false);
            quary = "SELECT * FROM REST_DOC_QRCODE_UPDATE(?, ?, ?, ?)";
            try {
                pst = con.prepareStatement(quary);

                // The number goes first here, unlike in srw_set_qrcode and the detail procedure.
                pst.setString(1, numeroDoc);
                pst.setString(2, codigoDoc);
                pst.setString(3, anoDoc);
                pst.setString(4, qrcodeinfo);

                ResultSet res = pst.executeQuery();
                while (res.next()) {
                    result = res.getInt(1);
                }

                con.commit();
                res.close();
                pst.close();
                // result stays 0 when no row comes back, so an empty result also shows the toast.
                if (result <= 0) {
                    Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
                Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
            } finally {
                con.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
