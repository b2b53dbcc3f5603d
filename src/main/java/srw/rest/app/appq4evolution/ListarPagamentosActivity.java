/*
 * Lists the payments a cash machine has recorded for a date range and lets the user ask for one of
 * them to be refunded. onCreate reads the operator name and machine IP from shared preferences and
 * builds the endpoint. It also sets the range to the first and last day of the current month,
 * stored as Unix-second strings in unixInicio and unixFim, which the date pickers later overwrite.
 * The search button calls listarPagamentos(1), which posts a JSON body through sendRequest; the
 * reply handler refills pagamentos and installs a new adapter. Tapping a row opens a confirmation
 * dialog whose yes button stores that payment's id and calls listarPagamentos(2); a successful
 * reply triggers a fresh listing over the stored range.
 */
package srw.rest.app.appq4evolution;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.list.Pagamentos;
import srw.rest.app.appq4evolution.list.PagamentosRvAdapter;

public class ListarPagamentosActivity extends AppCompatActivity implements PagamentosRvAdapter.onPagamentoListener {

    /**
     * Built once in onCreate. Every request from this screen posts to this same URL, and the
     * body's "tipo" value selects the operation.
     */
    private String URL;
    private RequestQueue requestQueue;
    /**
     * Of these, dataInicio and dataFim show the chosen range as dd.MM.yyyy, and tapping either one
     * opens a date picker.
     */
    private TextView dataText, precoText, trocoText, idText, operadorText, statusText, inseridoText, reembolsoText, dataInicio, dataFim, canceladoText;
    /**
     * Shared state: the listing reply clears and refills it, and the row-click handler reads a
     * payment id from it by index.
     */
    private List<Pagamentos> pagamentos = new ArrayList<Pagamentos>();
    /**
     * Turns each payment's epoch-millisecond time into display text, using the device's default
     * time zone.
     */
    private DateFormat formatPagamentos = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * A single calendar serves both pickers. Each dialog opens on its current value, and each
     * selection changes it before the start or end bound is derived from it.
     */
    private Calendar myCalendar;
    /**
     * unixInicio and unixFim hold the range bounds as decimal strings of Unix seconds. id holds
     * the payment chosen for refund and opName the operator name.
     */
    private String opName, id, unixInicio, unixFim;
    private RecyclerView pagamentorv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pagamentos);

        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // If no user name was ever stored, opName is an empty string, and it is sent that way.
        opName = sp.getString("username", "");


        SharedPreferences sp_maquina = getSharedPreferences("maquina", MODE_PRIVATE);
        String ipMaquina = sp_maquina.getString("ip_maquina", "");


        URL = "http://"+ipMaquina+"/selfcashapi/";

        // One Volley queue per activity instance, reused by every request this screen sends.
        requestQueue = Volley.newRequestQueue(this);


        pagamentorv = findViewById(R.id.pagamentorv);
        pagamentorv.setHasFixedSize(true);


        dataInicio = findViewById(R.id.dataInicio);
        dataFim = findViewById(R.id.dataFim);

        dataInicio.setCursorVisible(false);
        dataFim.setCursorVisible(false);


        // Default start is day 1 of the current month, passed through Common.inicioDoDia before
        // its milliseconds are read. Integer division by 1000 gives whole seconds, so
        // 1700000000123 ms becomes "1700000000".
        Calendar inicio = Calendar.getInstance();
        inicio.set(Calendar.DATE, 1);
        Common.inicioDoDia(inicio);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT")); // the format of your date
        unixInicio = String.valueOf((inicio.getTimeInMillis() / 1000));
        dataInicio.setText(sdf1.format(inicio.getTime()));

        Calendar fim = Calendar.getInstance();
        // getActualMaximum returns the real last day of this month, for example 30 for April and
        // 28 or 29 for February.
        fim.set(Calendar.DAY_OF_MONTH, fim.getActualMaximum(Calendar.DAY_OF_MONTH));
        Common.fimDoDia(fim);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT")); // the format of your date
        unixFim = String.valueOf((fim.getTimeInMillis() / 1000));
        dataFim.setText(sdf.format(fim.getTime()));



        ImageView procurarButton = findViewById(R.id.buttonProcurar);

        myCalendar = Calendar.getInstance();

        // Both listeners write the picked date into the shared myCalendar. The picker's zero-based
        // month matches Calendar.MONTH, so it is set without adjustment.
        DatePickerDialog.OnDateSetListener dateInicio = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelInicio();
            }

        };

        DatePickerDialog.OnDateSetListener dateFim = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelFim();
            }

        };

        dataInicio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's current date, which after any pick is the last
                // date chosen in either field.
                new DatePickerDialog(ListarPagamentosActivity.this, dateInicio, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dataFim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(ListarPagamentosActivity.this, dateFim, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        procurarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search sends whatever bounds are stored at that moment; no payments are
                // loaded until this runs.
                listarPagamentos(1);
            }
        });

        BottomNavigationView navView = findViewById(R.id.bottom_nav);

        navView.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * The label is formatted before Common.inicioDoDia adjusts the calendar, so it shows the
     * picked day, while unixInicio is read after the adjustment.
     */
    private void updateLabelInicio() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT")); // the format of your date
        dataInicio.setText(sdf.format(myCalendar.getTime()));
        Common.inicioDoDia(myCalendar);
        unixInicio = String.valueOf((myCalendar.getTimeInMillis() / 1000));

    }

    /**
     * Same order as the start field: the label is set first, then the calendar is passed to
     * Common.fimDoDia, and only then is unixFim taken in seconds.
     */
    private void updateLabelFim() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT")); // the format of your date
        dataFim.setText(sdf.format(myCalendar.getTime()));
        Common.fimDoDia(myCalendar);
        unixFim = String.valueOf((myCalendar.getTimeInMillis() / 1000));

    }

    /**
     * With no active connected network it only shows a toast and sends nothing. tipo 1 lists the
     * stored range and tipo 2 refunds the payment in id; any other value sends nothing. An
     * exception while building the body is printed and no request goes out.
     */
    private void listarPagamentos(int tipo){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connMgr);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {

            JSONObject postData = new JSONObject();

            try {

                // Local types 1 and 2 map to wire values 71 and 65, and sendRequest uses the same
                // values to decide how to read the reply.
                switch (tipo){
                    case 1:
                        postData.put("tipo", 71);
                        postData.put("start_date", unixInicio);
                        postData.put("end_date", unixFim);

                        sendRequest(postData, 71);
                        break;

                    case 2:
                        postData.put("tipo", 65);
                        postData.put("id", id);
                        postData.put("opName", opName);

                        sendRequest(postData, 65);
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Queues an asynchronous POST. Volley delivers the reply to the main thread, where the
     * captured tipo picks the parsing branch.
     */
    private void sendRequest(JSONObject postData, int tipo){

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if(tipo == 71){

                                // The list is cleared before parsing, so if an entry fails
                                // partway, only the payments parsed before it remain, and the
                                // adapter is still rebuilt after the catch.
                                pagamentos.clear();
                                JSONArray listaPagamentos = response.getJSONArray("payments");
                                for (int i = 0; i < listaPagamentos.length(); ++i) {


                                    // "date" arrives as a string of Unix seconds; multiplying by
                                    // 1000 gives milliseconds for the formatter, so "1700000000"
                                    // becomes 1700000000000.
                                    long timestamp = Long.parseLong (listaPagamentos.getJSONObject(i).getString("date")) * 1000;

                                    String dateString = formatPagamentos.format(timestamp);

                                    // Entries that carry cancelled_by use the constructor with
                                    // that extra argument; the others use the shorter one.
                                    if (listaPagamentos.getJSONObject(i).has("cancelled_by")) {
                                        // Every money field is divided by 100 as a double, so an
                                        // amount of 1250 becomes 12.5.
                                        Pagamentos pagamento = new Pagamentos(dateString, listaPagamentos.getJSONObject(i).getString("id"), listaPagamentos.getJSONObject(i).getString("status"), listaPagamentos.getJSONObject(i).getDouble("amount") / 100, listaPagamentos.getJSONObject(i).getDouble("inserted") / 100, listaPagamentos.getJSONObject(i).getDouble("rest") / 100, listaPagamentos.getJSONObject(i).getDouble("refund") / 100, listaPagamentos.getJSONObject(i).getString("operator"), listaPagamentos.getJSONObject(i).getString("cancelled_by"));
                                        pagamentos.add(pagamento);
                                    } else {
                                        Pagamentos pagamento = new Pagamentos(dateString, listaPagamentos.getJSONObject(i).getString("id"), listaPagamentos.getJSONObject(i).getString("status"), listaPagamentos.getJSONObject(i).getDouble("amount") / 100, listaPagamentos.getJSONObject(i).getDouble("inserted") / 100, listaPagamentos.getJSONObject(i).getDouble("rest") / 100, listaPagamentos.getJSONObject(i).getDouble("refund") / 100, listaPagamentos.getJSONObject(i).getString("operator"));
                                        pagamentos.add(pagamento);
                                    }
                                }

                            } else if (tipo == 65) {
                                // optInt returns 0 when req_status is absent, so only an explicit
                                // 1 counts as success. Success reloads the list over the stored
                                // range.
                                if (response.optInt("req_status", 0) == 1) {
                                    Toast.makeText(ListarPagamentosActivity.this, "Pagamento reembolsado com sucesso", Toast.LENGTH_SHORT).show();
                                    listarPagamentos(1);
                                } else {
                                    String erro = response.optString("error", "");
                                    // The server's error text is appended only when it is
                                    // non-empty, for example "Erro ao reembolsar o pagamento: X".
                                    Toast.makeText(ListarPagamentosActivity.this, "Erro ao reembolsar o pagamento" + (erro.equals("") ? "" : ": " + erro), Toast.LENGTH_LONG).show();
                                }
                            }

                        }catch (Exception e){
                            System.out.println(e.getMessage());
                        }

                        // Runs for both reply types and after caught exceptions, so the view is
                        // rebuilt from the current pagamentos contents on every reply.
                        setPagamentosAdapter(pagamentos);
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP failures only produce a toast and a log line; pagamentos
                        // and the view are left unchanged.
                        Toast.makeText(ListarPagamentosActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                        System.out.println(error.getMessage());
                    }
                }){
            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Each call creates a new adapter and layout manager rather than updating the existing ones,
     * and registers this activity as the row-click listener.
     */
    public void setPagamentosAdapter(List<Pagamentos> lista){

        PagamentosRvAdapter pagamentosRvAdapter = new PagamentosRvAdapter(this, lista, this);
        pagamentorv.setLayoutManager(new LinearLayoutManager(this));
        pagamentorv.setAdapter(pagamentosRvAdapter);

    }

    /**
     * The transparent window background lets the dialog layout's own shape show. Yes maps the
     * clicked position to pagamentos index position - 1, so position 1 selects the first payment,
     * then sends the refund and closes the dialog. No only closes it.
     */
    @Override
    public void onPagamentoClick(int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_reembolso, null);

        TextView txtSim = dialogView.findViewById(R.id.txt_Sim);
        TextView txtNao = dialogView.findViewById(R.id.txt_nao);

        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        txtSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                id = pagamentos.get(position - 1).getId();
                listarPagamentos(2);
                alertDialog.dismiss();

            }
        });

        txtNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });



    }

    /**
     * Home and the pending-list items start their activity and finish this one. The payments item
     * does nothing because it is the current screen. Returning true lets the tapped item display
     * as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                Intent intent;
                switch (item.getItemId()){
                    case R.id.nav_home:
                        intent = new Intent(ListarPagamentosActivity.this, Administracao_maquina_Ecash.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.nav_pagamentos:
                        break;
                    case R.id.nav_pendentes:
                        intent = new Intent(ListarPagamentosActivity.this, ListarPedidosPendentesActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                return true;
            };

    /**
     * After the default back handling, Administracao_maquina_Ecash is started explicitly, so back
     * from this screen leads there.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(ListarPagamentosActivity.this, Administracao_maquina_Ecash.class);
        startActivity(intent);
        finish();
    }

}
