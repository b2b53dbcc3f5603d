/*
 * This Android screen sends cash-machine payment requests and lists pending transactions. Each
 * request is a JSON POST sent through Volley to a server path built from a stored machine IP.
 * onCreate loads the last transaction id, the operator name and the IP from preferences, sets up
 * the amount formatter, and asks for the pending list right away. The buttons and the list dialog
 * call eCashOptions with a request kind; it builds the body and passes it to sendRequest or
 * getPendente. Their replies update shared fields and rebuild the list from transacoes, and after
 * a send, status polling repeats until the server reports the payment complete.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import srw.rest.app.appq4evolution.list.Transacao;
import srw.rest.app.appq4evolution.list.TransacaoRvAdapter;

public class EcashAdministration extends AppCompatActivity implements TransacaoRvAdapter.onTrasacaoListener {
    private TextView eCashPrevious;
    private EditText valorEcash;
    /**
     * Id that status checks and cancellations target: loaded from the "Ecash" preferences, then
     * replaced by the server id after a send, or by the chosen row's id before a cancellation from
     * the dialog.
     */
    private String idPedidoTransacao;
    /**
     * Amount in cents, taken from the field with the dot and euro sign removed, so "12.50 €"
     * becomes "1250 " with the separating space still there.
     */
    private String valor;
    private String talao;
    private RecyclerView administration_rec;
    /**
     * Set only when a machine IP is stored; otherwise it stays null.
     */
    private String URL;
    private String opName;
    /**
     * When true, the next status reply adds a new row to the list; it is cleared once the row is
     * added and set again when a payment completes.
     */
    private boolean listPendente;
    /**
     * Sent as tipo_annullamento: 1 for the "parcial" dialog option, 2 for the cancel button and
     * the "devolver" option.
     */
    private int tipoCancelamento;
    /**
     * Becomes false once a cancel reply arrives, after which status replies are ignored and no
     * further poll is scheduled.
     */
    private boolean notCanceled = true;
    private Context context;
    /**
     * Rows shown in the list; this class only ever appends to it, and the whole list is rebound
     * after each reply.
     */
    private List<Transacao> transacoes = new ArrayList<>();
    private Dialog loginDialog;
    private Boolean checking_pend = false;
    private String CODIGO_DESBLOQUEIO = "00000000";

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecash_administration);
        Button enviarButton = findViewById(R.id.enviarValorBotao);
        Button cancelarButton = findViewById(R.id.cancelarTransacao);
        valorEcash = findViewById(R.id.valorEcash);
        eCashPrevious = findViewById(R.id.eCashPrevious);
        administration_rec = findViewById(R.id.administration_rec);
        administration_rec.setHasFixedSize(true);
        context = this;
        requestQueue = Volley.newRequestQueue(this);
        loginDialog = new Dialog(this);

        // "empty" is the default that marks no previous transaction, and it selects the
        // placeholder text instead of the id.
        SharedPreferences ecash = getSharedPreferences("Ecash",MODE_PRIVATE);
        idPedidoTransacao = ecash.getString("Ecash_id","empty");
        if (idPedidoTransacao.equals("empty")){
            eCashPrevious.setText(R.string.Ecash_pedido_inexistente);
        } else {
            eCashPrevious.setText(idPedidoTransacao);
        }

        SharedPreferences preferences = getSharedPreferences("login",MODE_PRIVATE);
        // Operator name, sent as opName in every request body.
        opName = preferences.getString("username","");

        SharedPreferences maquina = getSharedPreferences("maquina", MODE_PRIVATE);
        TextView enviarPagamento = findViewById(R.id.enviarPagamento);

        String ip = maquina.getString("ip_maquina", "");
        // With no stored IP the banner turns red and URL stays unset, so requests have no target
        // until an IP is saved.
        if (ip.equals("")) {
            enviarPagamento.setText(getResources().getString(R.string.ip_maquina_por_introduzir));
            enviarPagamento.setBackgroundColor(Color.parseColor("#a83232"));
        } else {
            enviarPagamento.setText(getResources().getString(R.string.adicionar_um_produto));
            enviarPagamento.setBackgroundColor(Color.parseColor("#B3D23D"));
            // Every request kind posts to this single endpoint; the body's "tipo" field tells the
            // server what to do.
            URL = "http://" + ip + "/selfcashapi/";
        }

        // Kind 7 loads the current pending list through getPendente as soon as the screen opens.
        eCashOptions(7);

        enviarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valor = valorEcash.getText().toString().replace(".","").replace("€", "");
                valorEcash.setText("");
                Toast.makeText(context,"Pagamento enviado!",Toast.LENGTH_LONG).show();
                Log.d("opcao",""+valor);
                // Makes sure the first status reply after this send is added as a list row.
                listPendente = true;
                eCashOptions(1);
            }
        });
        cancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button always uses cancellation type 2 on whatever id
                // idPedidoTransacao currently holds.
                tipoCancelamento = 2;

                eCashOptions(3);
            }
        });


        // Rewrites the field after each edit as a euro amount with two decimals, built from the
        // digits typed.
        valorEcash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // regex para validar
                if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {

                    final String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                    final StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                    // Leading zeros are dropped only while more than three digits remain, so at
                    // least "0.0x" survives.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    // Pads to three digits so a dot can always go before the last two; an empty
                    // field becomes "000", shown as "0.00 €".
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }
                    // Example: after "0.05 €" the user types 7, the digits are "0057", trimming
                    // gives "057", and the result is "0.57".
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
                    // The listener is detached while the text is replaced; otherwise setText would
                    // call onTextChanged again and loop.
                    valorEcash.removeTextChangedListener(this);
                    valorEcash.setText(cashAmountBuilder.toString());
                    valorEcash.setTextKeepState(cashAmountBuilder.toString() + " €");

                    // Puts the cursor just after the space and before the euro sign, so new digits
                    // land before "€".
                    Selection.setSelection(valorEcash.getText(), cashAmountBuilder.toString()
                            .length() + 1);
                    valorEcash.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    /**
     * Checks for an active, available, connected network, then maps the kind to a body. 1 sends
     * the amount, 2 asks the status of idPedidoTransacao, and 3 cancels it. 5 and 6 go through
     * sendRequest with server tipo 4 and 5, while 7 sends tipo 5 through getPendente. Any other
     * kind sends nothing. The second argument passed on picks how the reply is handled, which is
     * why case 5 passes 4.
     */
    private void eCashOptions(int tipo) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = Objects.requireNonNull(cm).getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
        if (isConnected) {
            JSONObject jsonBody = new JSONObject();
            switch (tipo) {
                case 1:
                    try{
                        //valor em cêntimos de euros
                        jsonBody.put("tipo", 1);
                        // Sent as the cents string held in valor.
                        jsonBody.put("importo", valor);
                        jsonBody.put("opName", opName);
                        jsonBody.put("refundable", 1);
                        sendRequest(jsonBody, 1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        jsonBody.put("tipo", 2);
                        jsonBody.put("id", idPedidoTransacao);
                        jsonBody.put("opName", opName);
                        sendRequest(jsonBody, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        jsonBody.put("tipo", 3);
                        jsonBody.put("id", idPedidoTransacao);
                        jsonBody.put("tipo_annullamento", tipoCancelamento);
                        jsonBody.put("opName", opName);
                        sendRequest(jsonBody, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        jsonBody.put("tipo", 4);
                        jsonBody.put("opName", opName);
                        sendRequest(jsonBody, 4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        jsonBody.put("tipo", 5);
                        jsonBody.put("opName", opName);
                        sendRequest(jsonBody, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        jsonBody.put("tipo", 5);
                        jsonBody.put("opName", opName);
                        getPendente(jsonBody, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the field fires the watcher, which writes "0.00 €" back into it.
     */
    public void clear(View v){
        valorEcash.setText("");
    }


    /**
     * Queues a POST of the body; tipo picks the reply branch. Volley calls the listeners on the
     * main thread, so they can update views and fields directly.
     */
    private void sendRequest(final JSONObject jsonBody, final int tipo) {
        Log.d("opcao", "sendRequest 1");
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    jsonObject.toString();
                    // A send reply with an id starts the first status check two seconds later and
                    // keeps that id as the target for later cancellation.
                    if (jsonObject.has("id") && tipo == 1) {
                        Handler handler = new Handler(); //verificar diretamente os pagamentos pendentes
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eCashOptions(2);
                            }
                        }, 2000);

                        String result = "Transação: " + jsonObject.getString("id");
                        idPedidoTransacao = jsonObject.getString("id"); //pedido para cancelamento do valor
                        if (jsonObject.getInt("req_status") == 1) {
                            // valor "1250" parses to 1250.0 and divides to 12.5, so the text reads
                            // "12.5€".
                            result += " realizado com sucesso de " + Double.parseDouble(valor)/100 + "€";
                        } else {
                            result += " não foi terminado";
                        }
                        eCashPrevious.setText(result);

                    } else if (tipo == 2 && notCanceled && !checking_pend) {
                        // Adds one row per send: amount and inserted come from payment_details in
                        // cents and are divided by 100, with a Portuguese-locale timestamp such as
                        // "03/14/2024 09:05:00" built from the local clock.
                        if (listPendente){
                            Locale portugese = new Locale("pt","PT");
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", portugese);
                            Calendar cal = Calendar.getInstance();
                            Date now = cal.getTime();
                            String date = sdf.format(now);

                            JSONObject details = jsonObject.getJSONObject("payment_details");
                            Transacao transacao = new Transacao(jsonObject.getString("id"),details.getDouble("amount")/100, details.getDouble("inserted")/100,date, "Pendente");
                            transacoes.add(transacao);
                            listPendente = false;
                        } else {
                            if (listPendente){

                            }
                        }

                        // A payment_status of 1 means the payment is complete: the text updates,
                        // listPendente is reset, and a background thread waits ten seconds before
                        // posting a restart of this activity, which reloads the pending list.
                        if(jsonObject.getInt("payment_status")==1) {
                            String talao = ""; //resposta de erro ou transação concluida
                            talao += "Pagamento Completo";
                            eCashPrevious.setText(talao);
                            listPendente = true;
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(10000);
                                    } catch (Exception e) {
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                            Intent intent = new Intent(EcashAdministration.this, EcashAdministration.class);
                                            startActivity(intent);
                                        }

                                    });
                                }
                            }).start();
                        } else {
                            String talao = ""; //resposta de erro ou transação concluida
                            talao += "Pagamento por terminar";
                            eCashPrevious.setText(talao);
                            // Otherwise another status check runs 1.5 seconds later on the main
                            // thread. The chain stops on completion, on a cancel reply, on a
                            // request error or parse exception, or once the activity is destroyed.
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        Thread.sleep(1500);
                                    } catch (Exception e) {
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDestroyed())
                                                eCashOptions(2);
                                        }

                                    });
                                }
                            }).start();
                        }
                    } else if (tipo == 2 && checking_pend){

                    } else if (tipo == 3) {
                        // A cancel reply sets notCanceled to false, so any status poll still
                        // running ends at its next reply.
                        eCashPrevious.setText(getResources().getString(R.string.aviso_ultimo_pagamento_cancelado));
                        notCanceled = false;
                    } else if (tipo == 5) {
                        // The pending list is an object keyed id_0, id_1 and so on; a missing key
                        // makes getString throw, and the catch then ends the loop. Each id gets
                        // its own status request handled by the kind-2 branch above.
                        JSONObject pending_list = jsonObject.getJSONObject("pending_list");
                        for (int i = 0; i < pending_list.length(); i++) {
                            JSONObject req_pend_list = new JSONObject();
                            req_pend_list.put("tipo", 2);
                            req_pend_list.put("id", pending_list.getString("id_" + i));
                            req_pend_list.put("opName", opName);
                            sendRequest(req_pend_list, 2);
                        }
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                // The list is rebound after every reply, including ones whose parsing failed.
                setTransacoesAdapter(transacoes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast; no retry is scheduled, so a failed
                // status check ends polling.
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();
                System.out.println(error.getMessage());

            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Reply handling used only for the initial load. A tipo 5 reply fans out into one tipo 2
     * request per pending id, each sent back through this method. Every tipo 2 reply appends a
     * "Pendente" row with no polling and no check of listPendente.
     */
    public void getPendente(JSONObject jsonBody, final int tipo) {
        final JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                URL,
                jsonBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (tipo == 5) {
                                // Uses the same id_0, id_1 key layout as sendRequest; a gap in the
                                // keys ends the loop through the exception.
                                JSONObject pending_list = jsonObject.getJSONObject("pending_list");
                                for (int i = 0; i < pending_list.length(); i++) {
                                    JSONObject req_pend_list = new JSONObject();
                                    req_pend_list.put("tipo", 2);
                                    req_pend_list.put("id", pending_list.getString("id_" + i));
                                    req_pend_list.put("opName", opName);
                                    getPendente(req_pend_list, 2);
                                }
                            } else if (tipo == 2) {
                                Locale portugese = new Locale("pt","PT");
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", portugese);
                                Calendar cal = Calendar.getInstance();
                                Date now = cal.getTime();
                                String date = sdf.format(now);

                                JSONObject details = jsonObject.getJSONObject("payment_details");
                                Transacao transacao = new Transacao(jsonObject.getString("id"),details.getDouble("amount")/100, details.getDouble("inserted")/100,date, "Pendente");
                                transacoes.add(transacao);
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                        setTransacoesAdapter(transacoes);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EcashAdministration.this,error.toString(),Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(request);
    }
    /**
     * Builds a new adapter and layout manager over the transacoes field on each call, and
     * registers this activity as the click listener.
     */
    public void setTransacoesAdapter(List<Transacao> transacoes) {
        TransacaoRvAdapter administration_adapter = new TransacaoRvAdapter(this, this.transacoes, this);
        administration_rec.setLayoutManager(new LinearLayoutManager(this));
        administration_rec.setAdapter(administration_adapter);
    }

    /**
     * Lets other screens open this activity from any Context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, EcashAdministration.class);
        context.startActivity(intent);
    }

    /**
     * Position 0 opens nothing, and other positions are offset by one, so position 1 maps to
     * transacoes.get(0). Confirming with an option picked queues a cancel for that row, then
     * restarts the activity so the list reloads.
     */
    @Override
    public void onTransacaoClick(final int position) {
        if (position != 0){
            //Cancelar transação
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(EcashAdministration.this);
            View mView = getLayoutInflater().inflate(R.layout.dialog_retirar_pagamento,null);
            RadioButton parcial = mView.findViewById(R.id.rb_parcial);
            RadioButton devolver = mView.findViewById(R.id.rb_devolver);
            Button guardar = mView.findViewById(R.id.btn_Guardar);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            // Clears the window background so the custom dialog layout's own shape shows through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            guardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tipo;
                    // "parcial" sends cancellation type 1 and "devolver" sends type 2; both cancel
                    // the chosen row's id, not the last sent transaction.
                    if (parcial.isChecked()){
                        tipoCancelamento = 1;
                        idPedidoTransacao = transacoes.get(position-1).getIdTransacao();
                        tipo = 3;
                        eCashOptions(tipo);
                        dialog.dismiss();
                        finish();
                        Intent intent1 = new Intent(EcashAdministration.this, EcashAdministration.class);
                        startActivity(intent1);
                    }else if (devolver.isChecked()){
                        tipoCancelamento = 2;
                        idPedidoTransacao = transacoes.get(position-1).getIdTransacao();
                        tipo = 3;
                        eCashOptions(tipo);
                        dialog.dismiss();
                        finish();
                        Intent intent1 = new Intent(EcashAdministration.this, EcashAdministration.class);
                        startActivity(intent1);
                    }else {
                        Toast.makeText(EcashAdministration.this,"Tem de escolher uma das duas opções",Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MenuRestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
