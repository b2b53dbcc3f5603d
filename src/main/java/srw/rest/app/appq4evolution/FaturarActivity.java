/*
 * Runs the invoicing step of a sale: the user can look up a customer by tax number, pick a payment
 * method, and the activity then posts an invoice request to the server. Clicking the next button
 * must come first, because it fills the shared fields that requestFatura, the card-payment screen
 * and fecharMesa read: the sale point code, URLs, cost centre, document code/year/number and tax
 * number. On a cash payment the server is asked to invoice; if it answers with error 0, eCashier
 * sends the total to the cash machine and a yes/no dialog asks whether payment happened. A yes
 * closes the table and goes back to MesasActivity. Server calls go through one Volley queue, and
 * most of them carry the session cookie stored in the "user" preferences.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/**
 * Implements OnItemSelectedListener so that onItemSelected can map a spinner position to an entry
 * in locaisIps.
 */
public class FaturarActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Static copy of the tax number typed in the field, set on each next-button click, so other
     * classes can read it without an instance of this activity.
     */
    public static String contrib;
    /**
     * Customer records from the last tax-number search; pesquisarContribuinte sets it and
     * updateClientesList reads it.
     */
    private JSONArray clientesArray;
    private ArrayList<String> locais;
    /**
     * Fields of the last customer record read from clientesArray; ShowPopup displays them and its
     * OK button copies them into the edit texts.
     */
    private String nome, morada, local, codigoPostal, telefone, email;
    private Context context;
    /**
     * Both dialogs are created once in onCreate and reused, and setContentView swaps their layout;
     * myDialog serves as the loading overlay in requestFatura and as the customer popup in
     * ShowPopup.
     */
    private Dialog myDialog, pagamentoDialog;
    /**
     * The sale point code and document code/year/number are loaded on the next-button click from
     * the preference file that matches the sale point; opName is the logged-in username sent to
     * the cash machine.
     */
    private String localVenda, DocCod, DocNum, DocAno, opName;
    /**
     * Body of the customer search; each search replaces its "rssTerceiros" key, so the same object
     * is posted every time.
     */
    private JSONObject js = new JSONObject();
    private RequestQueue requestQueue;
    /**
     * The two server URLs are picked on the next-button click; url holds the cash machine address
     * from the "maquina" preferences and is used to build the eCashier URL.
     */
    private String URL_FATURACAO, URL_FECHAR, url, ip_maquina;
    private EditText etNome, etMorada, etLocal, etCodigoPostal, etTelefone, etEmail, etContribuinte;
    private Button btnPesquisar;
    private String conContribuinte, conCodCentroCusto;
    private Object AdapterView;
    private ProgressBar progressBar;
    /**
     * Last response given to updateLocais, keyed by position strings "0", "1", …, read again in
     * onItemSelected.
     */
    private JSONObject locaisIps;
    private AlertDialog alertDialog;
    /**
     * Invoice total passed in the intent as "valor_total"; eCashier turns it into whole cents.
     */
    private double conValorTotal;
    private Spinner spinnerLocais;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faturar);
        // The machine address defaults to an empty string when no "ip_maquina" was saved, so later
        // string checks on url do not meet null.
        SharedPreferences maquinaPrefs = getSharedPreferences("maquina", Context.MODE_PRIVATE);
        url = maquinaPrefs.getString("ip_maquina", "");
        context = this;

        btnPesquisar = findViewById(R.id.buttonPesquisar);
        progressBar = findViewById(R.id.progressBarProcurar);

        etNome = findViewById(R.id.editTextNome);
        etMorada = findViewById(R.id.editTextMorada);
        etLocal = findViewById(R.id.editTextLocal);
        etCodigoPostal = findViewById(R.id.editTextCodigoPostal);
        etContribuinte = findViewById(R.id.editTextContribuinte);
        etTelefone = findViewById(R.id.editTextTelefone);
        etEmail = findViewById(R.id.editTextEmail);

        Button btnSeguinte = findViewById(R.id.buttonSeguinte);

        // Username saved at login, sent as opName to the cash machine; empty when absent.
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        opName = sharedPreferences.getString("username", "");

        pagamentoDialog = new Dialog(this);
        myDialog = new Dialog(this);
        // One request queue for the activity; every request below is added to it.
        requestQueue = Volley.newRequestQueue(this);

        // With no extras the total is 0.00, so eCashier would send an amount of 0.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            conValorTotal = bundle.getDouble("valor_total");
        } else {
            conValorTotal = 0.00;
        }

        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireNonNull throws if the system returns no connectivity service; the search
                // runs only when an active network exists and is both available and connected.
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(connectivityManager);
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo(
                ).isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    pesquisarContribuinte();
                } else {
                    Toast.makeText(FaturarActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }

            }

        });

        btnSeguinte.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                    // The sale point is read again on every click, so a change made in the
                    // preferences since the last click is picked up.
                    SharedPreferences preferences = context.getSharedPreferences("localVenda",Context.MODE_PRIVATE);
                    localVenda = preferences.getString("local","");

                    // RCM takes the table path, which bills by cost centre; every other code uses
                    // the account invoicing URL and a document identified by code, year and
                    // number.
                    if (!localVenda.equals("RCM")){

                        URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
                        URL_FATURACAO = ApiUrls.getUrlFaturacaoConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());

                        // RCP, RCC and RCT read the same four keys, each from its own preference
                        // file; for any other non-RCM code the document fields keep whatever they
                        // held before, which is null on the first click.
                        if (localVenda.equals("RCP")){
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Pastelaria",Context.MODE_PRIVATE);
                            conCodCentroCusto = sharedPreferences.getString("cod_centro_custo","");
                            DocAno = sharedPreferences.getString("ano","");
                            DocCod = sharedPreferences.getString("cod","");
                            DocNum = sharedPreferences.getString("num","");
                        }

                        if (localVenda.equals("RCC")){
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Churrasqueira",Context.MODE_PRIVATE);
                            conCodCentroCusto = sharedPreferences.getString("cod_centro_custo","");
                            DocAno = sharedPreferences.getString("ano","");
                            DocCod = sharedPreferences.getString("cod","");
                            DocNum = sharedPreferences.getString("num","");

                        }

                        if (localVenda.equals("RCT")){
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Tasquinha",Context.MODE_PRIVATE);
                            conCodCentroCusto = sharedPreferences.getString("cod_centro_custo","");
                            DocAno = sharedPreferences.getString("ano","");
                            DocCod = sharedPreferences.getString("cod","");
                            DocNum = sharedPreferences.getString("num","");
                        }

                    }else {

                        // Only the invoicing URL differs from the branch above; the close URL is
                        // the same for both.
                        URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
                        URL_FATURACAO = ApiUrls.getUrlFaturacao(ApiUrls.getDOMINIO(), ApiUrls.getPort());

                        // The table path sets only the cost centre, so DocCod, DocAno and DocNum
                        // are not refreshed here.
                        SharedPreferences mesasPrefs = context.getSharedPreferences("mesas", Context.MODE_PRIVATE);
                        conCodCentroCusto = mesasPrefs.getString("cod_centro_custo", "");

                    }

                    // Captured before the payment choice so requestFatura and any other class
                    // reading contrib see the value typed at this moment.
                    conContribuinte = etContribuinte.getText().toString();
                    contrib = conContribuinte;

                    // Billing fields are set by now; the payment dialog decides what happens next.
                    pickNumerario();

            }
        });


    }

    /**
     * Fills pagamentoDialog with the payment-method layout and wires its two buttons; new
     * listeners are set each time, so earlier ones do not pile up.
     */
    private void pickNumerario() {

        pagamentoDialog.setContentView(R.layout.menu_pick_payment_method);
        Button btnNumerario = pagamentoDialog.findViewById(R.id.pagementoNumerario);
        Button btnMultibanco = pagamentoDialog.findViewById(R.id.pagamentoMultibanco);

        btnNumerario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url.contains("")){

                    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    Objects.requireNonNull(connectivityManager);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo(
                    ).isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                        // Cash payment goes through the server invoice first; only its success
                        // response reaches the cash machine.
                        requestFatura();
                    } else {
                        Toast.makeText(FaturarActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        btnMultibanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card payment skips requestFatura and hands the cost centre and document
                // identifiers to EsperaPagamento as strings.
                Intent intent = new Intent(context, EsperaPagamento.class);
                intent.putExtra("cod_mesa", conCodCentroCusto);
                intent.putExtra("iCodDoc", DocCod);
                intent.putExtra("iDocAno", DocAno);
                intent.putExtra("iDocNum", DocNum);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        pagamentoDialog.show();

    }

    /**
     * Expects the next-button click to have set localVenda, URL_FATURACAO, conContribuinte and the
     * document or cost-centre fields; a null localVenda would throw at the equals call.
     */
    public void requestFatura() {

        // Full-screen loading overlay that the user cannot dismiss; the response handlers dismiss
        // it.
        myDialog.setContentView(R.layout.loading);
        Window window = myDialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // Local body that hides the js field, so a search and an invoice never share a payload.
        JSONObject js = new JSONObject();

        // Default taxpayer number when none was entered
        if ("".equals(conContribuinte)){
            conContribuinte = "999999990";
        }

        // Non-RCM sale points identify the document by code, year and number and mark it settled
        // with "S"; RCM sends the cost centre and tax number instead.
        if (!localVenda.equals("RCM")) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("codigo_documento", DocCod);
                jo.put("ano_documento", DocAno);
                jo.put("numero_documento", DocNum);
                jo.put("mb_referencia", "");
                jo.put("mb_data", "");
                jo.put("estado", "");
                jo.put("mensagem", "");
                jo.put("pagamento","XPTO");
                jo.put("liquidada","S");
                js.put("rssDocumentos", jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // Key names are sent exactly as written; the eight extra taxpayer slots always go
                // out empty.
                JSONObject faturar = new JSONObject();
                faturar.put("codigo_centro_custo", conCodCentroCusto);
                faturar.put("numero_linha","");
                faturar.put("quantidade", "");
                faturar.put("divide_conta", "");
                faturar.put("separa_conta", "");
                faturar.put("conribuinte", conContribuinte);
                faturar.put("conribuinte_2", "");
                faturar.put("conribuinte_3", "");
                faturar.put("conribuinte_4", "");
                faturar.put("conribuinte_5", "");
                faturar.put("conribuinte_6", "");
                faturar.put("conribuinte_7", "");
                faturar.put("conribuinte_8", "");
                faturar.put("conribuinte_9", "");
                js.put("rssGerarfaturas", faturar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("teste_pagamento_novo",js.toString());
        // Posted to the URL chosen on the last next-button click; the header override below adds
        // the session cookie.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, this.URL_FATURACAO, js, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    String texto = jsonObject.toString();
                    // Success is found by a substring search on the serialized response, so it
                    // depends on the server writing exactly "error":0 with no spaces.
                    if (texto.contains("\"error\":0")) {

                        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        Objects.requireNonNull(connectivityManager);
                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo(
                        ).isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                            // The amount goes to the cash machine before the user confirms; this
                            // call does not wait for the machine to answer.
                            eCashier("http://"+url+"/selfcashapi/");
                            myDialog.dismiss();
                        } else {
                            Toast.makeText(FaturarActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                        }

                        // The confirmation dialog is built whether or not the network check above
                        // passed.
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.aviso)
                                .setTitle("Fechar Mesa")
                                .setMessage("Pagamento efetuado?")
                                .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                                        Objects.requireNonNull(connectivityManager);
                                        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo(
                                        ).isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                                            // The close request is only queued; the success toast
                                            // and the move to MesasActivity happen at once,
                                            // without waiting for its answer.
                                            fecharMesa();
                                            Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();

                                            Intent intent = new Intent(getApplicationContext(),MesasActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        }else {
                                            Toast.makeText(FaturarActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.",         Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                    } else {
                        // A response without "error":0 dismisses the overlay and shows the whole
                        // response text to the user.
                        myDialog.dismiss();
                        Log.d("ErroFatura",texto);
                        Toast.makeText(getApplicationContext(),"Erro: "+texto,Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error the overlay is dismissed and only the message is
                // printed; no toast is shown.
                myDialog.dismiss();
                System.out.println(error.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
                String phpSession = sharedPreferences.getString("session", "");
                if (!phpSession.equals("")){
                    headers.put("Cookie", phpSession);
                }
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Asks the server to close the account for the current cost centre; it is called only after
     * the user confirms payment.
     */
    public void fecharMesa() {

        JSONObject js = new JSONObject();
        try {
            JSONObject jo = new JSONObject();
            jo.put("ccCusto", conCodCentroCusto);
            js.put("rssDocumentos", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("fechar", "" + js);

        // The response is not read; a failure only prints its message.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, this.URL_FECHAR, js, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println(error.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
                String phpSession = sharedPreferences.getString("session", "");
                if (!phpSession.equals("")){
                    headers.put("Cookie", phpSession);
                }
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sends a payment command to the machine at urlMaquina; unlike the server calls it adds no
     * session cookie.
     */
    private void eCashier(String urlMaquina){

        // Amount sent to the cash machine without the decimal separator
        String number = String.format("%.2f", conValorTotal).replace(",", ".");
        // Worked example: a total of 12.5 formats as "12.50", or "12,50" under a comma locale that
        // the line above turns into "12.50"; dropping the dot gives "1250", sent as 1250.
        number = number.replace(".","");

        JSONObject jo = new JSONObject();

        try {

            jo.put("tipo",1);
            // If parseInt throws, the generic catch swallows it, and "importo" and the keys after
            // it are left out of the body.
            jo.put("importo", Integer.parseInt(number));
            jo.put("opName", opName);
            jo.put("refundable", 1);

        }catch (Exception e){
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlMaquina, jo, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {

                try {
                    Log.d("pagamento",jsonObject.toString());
                }catch (Exception e){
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Hides the search button, shows the spinner and blocks touches on the window; each response
     * path that finishes normally restores all three.
     */
    public void pesquisarContribuinte() {
        btnPesquisar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            JSONObject jo = new JSONObject();
            jo.put("rssTerceiros", "");
            // The raw Editable from the field is put in; no check is made for an empty or
            // malformed number before sending.
            jo.put("numero_fiscal", etContribuinte.getText());
            js.put("rssTerceiros", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL_GET_TERCEIROS = ApiUrls.getUrlTerceirosFiscal(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_GET_TERCEIROS, this.js, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    String texto = jsonObject.toString();
                    // Customers are read from data.rssTerceiros.terceirosList.terceiros; a missing
                    // level throws JSONException, which the catch below only prints.
                    if (texto.contains("\"error\":0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject rssTerceiros = data.getJSONObject("rssTerceiros");
                        JSONObject terceirosList = rssTerceiros.getJSONObject("terceirosList");
                        clientesArray = terceirosList.getJSONArray("terceiros");

                        // A serialized empty array contains "[]", so no match shows the not-found
                        // alert and unlocks the screen.
                        if (clientesArray.toString().contains("[]")) {
                            alertDialog = new AlertDialog.Builder(FaturarActivity.this)
                                    .setIcon(R.drawable.aviso)
                                    .setTitle(R.string.contribuinte_title)
                                    .setMessage(R.string.contribuinte_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                        }
                                    }).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            btnPesquisar.setVisibility(View.VISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        } else {
                            // With at least one match the popup does the unlocking, inside
                            // updateClientesList.
                            updateClientesList();
                        }

                    } else {
                        // A non-zero error code restores the screen and shows a generic
                        // server-connection toast.
                        progressBar.setVisibility(View.INVISIBLE);
                        btnPesquisar.setVisibility(View.VISIBLE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Toast.makeText(getApplicationContext(),"Erro na conexão com o servidor!",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a Volley error the screen is restored with no message to the user.
                progressBar.setVisibility(View.INVISIBLE);
                btnPesquisar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
                String phpSession = sharedPreferences.getString("session", "");
                if (!phpSession.equals("")){
                    headers.put("Cookie", phpSession);
                }
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * For each record the customer fields are overwritten and the same myDialog is filled again,
     * so with several matches the popup ends up showing the last one.
     */
    public void updateClientesList() {

            for (int i = 0; i < clientesArray.length() ; i++) {

                try {
                    JSONObject objeto = clientesArray.getJSONObject(i);

                    // getString throws when a key is missing, so that record is skipped before the
                    // popup or the unlocking below runs.
                    nome = objeto.getString("nome");
                    morada = objeto.getString("morada");
                    local = objeto.getString("local");
                    codigoPostal = objeto.getString("codigo_postal");
                    telefone = objeto.getString("telefone_fax");
                    email = objeto.getString("email");
                    ShowPopup();
                    progressBar.setVisibility(View.INVISIBLE);
                    btnPesquisar.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

    }


    /**
     * Shows the current customer fields in myDialog; OK copies them into the form and Cancel
     * leaves the form as it was.
     */
    public void ShowPopup() {

        myDialog.setContentView(R.layout.menu_faturar);
        TextView textViewNome, textViewMorada, textViewLocal, textViewCodigoPostal, textViewNumContribuinte, textViewTelefone, textViewEmail;

        textViewNome = myDialog.findViewById(R.id.textViewNome);
        textViewMorada = myDialog.findViewById(R.id.textViewMorada);
        textViewLocal = myDialog.findViewById(R.id.textViewLocal);
        textViewCodigoPostal = myDialog.findViewById(R.id.textViewCodPostal);
        textViewNumContribuinte = myDialog.findViewById(R.id.textViewNumContribuinte);
        textViewTelefone = myDialog.findViewById(R.id.textViewTelefone);
        textViewEmail = myDialog.findViewById(R.id.textViewEmail);

        // Each string resource is a format pattern with one placeholder, filled with the matching
        // field.
        textViewNome.setText(String.format(getApplicationContext().getString(R.string.nome), nome));
        textViewMorada.setText(String.format(getApplicationContext().getString(R.string.morada), morada));
        textViewLocal.setText(String.format(getApplicationContext().getString(R.string.local), local));
        textViewCodigoPostal.setText(String.format(getApplicationContext().getString(R.string.cod_postal), codigoPostal));
        // The tax number shown comes from the edit text the user searched with, not from the
        // returned record.
        textViewNumContribuinte.setText(String.format(getApplicationContext().getString(R.string.num_contribuinte), etContribuinte.getText()));
        textViewTelefone.setText(String.format(getApplicationContext().getString(R.string.telefone), telefone));
        textViewEmail.setText(String.format(getApplicationContext().getString(R.string.email), email));

        Button btnCancelar = myDialog.findViewById(R.id.buttonCancelar);
        Button btnOK = myDialog.findViewById(R.id.buttonOK);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myDialog.dismiss();

            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tax-number field is left as the user typed it; only the other six fields are
                // replaced.
                etNome.setText(nome);
                etMorada.setText(morada);
                etLocal.setText(local);
                etCodigoPostal.setText(codigoPostal);
                etTelefone.setText(telefone);
                etEmail.setText(email);
                myDialog.dismiss();
            }
        });

        // The transparent background lets the layout's own shape show around the dialog.
        Window window = myDialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Posts an empty JSON body to the locations URL and hands the reply to updateLocais.
     */
    private void requestLocais() {

        JSONObject jo = new JSONObject();

        String URL_GET_LOCAIS = ApiUrls.getUrlGetLocais(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_GET_LOCAIS, jo, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("locals",jsonObject.toString());
                    updateLocais(jsonObject);
                }catch (Exception e) {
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
                String phpSession = sharedPreferences.getString("session", "");
                if (!phpSession.equals("")){
                    headers.put("Cookie", phpSession);
                }
                return headers;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Treats the response as an object keyed by position strings and adds each entry's "DESCRICAO"
     * to locais, then binds the list to spinnerLocais.
     */
    public void updateLocais(JSONObject resposta) {

        // The loop stops one short of the key count: a response with 4 keys reads "0", "1" and
        // "2"; a missing key is caught and skipped.
        for (int i = 0; i < resposta.length()-1; i++) {
            String p = i + "";
            try {
                // Kept so onItemSelected can find the entry for the selected position by the same
                // string key.
                locaisIps = resposta;
                Log.d("locals",resposta.getJSONObject(p).getString("DESCRICAO"));
                locais.add(resposta.getJSONObject(p).getString("DESCRICAO"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, locais);

        // Uses the platform's stock layouts for the closed spinner and for its drop-down rows.
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLocais.setAdapter(arrayAdapter);
    }


    @Override
    public void onBackPressed() {
        // finish is called before the override, so the back transition slides from the left
        // instead of the default animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Turns the selected position into its string key, such as 2 into "2", and stores that entry's
     * "IP" in ip_maquina; a missing key or "IP" field is caught and printed.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        String n = i + "";

        try {

            locaisIps.getJSONObject(n).getString("IP");
            ip_maquina = locaisIps.getJSONObject(n).getString("IP");

        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Runs the system ping binary once against ip and blocks until it exits; exit code 0 gives
     * true, while any other code, an IOException or an interruption gives false.
     */
    private boolean Ping(String ip) {
        String pingCommand = "/system/bin/ping -c 1 " + ip;
        Runtime r = Runtime.getRuntime();
        try {
            Process process = r.exec(pingCommand);
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }
}
