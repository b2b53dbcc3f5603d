/*
 * Lets the user pick a date range, posts it as a JSON query to an API on the machine whose IP is
 * saved in preferences, and lists the returned closings in a RecyclerView. onCreate reads the
 * operator name and machine IP, builds the endpoint, and sets the range to the first and last day
 * of the current month as strings of Unix seconds. Both date pickers write into one shared
 * Calendar, and the update methods refresh the label and the seconds value for their field. The
 * search button runs listaFecho, which checks connectivity and calls sendRequest; its listener
 * rebuilds fechoMaquinas and installs a new adapter.
 */
package srw.rest.app.appq4evolution;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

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
import srw.rest.app.appq4evolution.list.FechoMaquina;
import srw.rest.app.appq4evolution.list.FechoMaquinaRvAdapter;

public class FechoDeMaquinaActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and used by every request sendRequest enqueues.
     */
    private RequestQueue requestQueue;
    private String URL;
    private String opName;
    private RecyclerView fechorv;
    private TextView dataInicio, dataFim;
    /**
     * Whole seconds since the epoch, kept as strings and sent as start_date and end_date; each
     * keeps its last value until its picker changes it.
     */
    private String unixInicio, unixFim;
    /**
     * Reused across searches: each response clears it and refills it, so a new search replaces the
     * old rows instead of appending to them.
     */
    private List<FechoMaquina> fechoMaquinas = new ArrayList<>();
    /**
     * Takes milliseconds and uses the device's default locale and time zone.
     */
    private DateFormat formatPagamentos = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fecho_de_maquina);

        opName = getSharedPreferences("login", MODE_PRIVATE).getString("username", "");
        String ip_maquina = getSharedPreferences("maquina", MODE_PRIVATE).getString("ip_maquina", "");

        // Built once; if no IP was saved the host part of the URL is empty.
        URL = "http://" + ip_maquina+ "/selfcashapi/";

        requestQueue = Volley.newRequestQueue(this);

        fechorv = findViewById(R.id.fechorv);
        fechorv.setHasFixedSize(true);

        dataInicio = findViewById(R.id.dataInicio);
        dataFim = findViewById(R.id.dataFim);
        dataInicio.setCursorVisible(false);
        dataFim.setCursorVisible(false);

        Calendar inicio = Calendar.getInstance();
        // The start of the default range is day 1 of the current month, with its time of day set
        // by Common.inicioDoDia before conversion.
        inicio.set(Calendar.DAY_OF_MONTH,1);
        Common.inicioDoDia(inicio);

        SimpleDateFormat sdfInicio = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT"));

        // Dividing milliseconds by 1000L drops the fraction, e.g. 1700000000123 ms becomes
        // "1700000000".
        unixInicio = String.valueOf(inicio.getTimeInMillis()/1000L);
        dataInicio.setText(sdfInicio.format(inicio.getTime()));

        Calendar fim = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, e.g. 30 in April or 29 in a
        // leap-year February, so the default range ends on the month's last day.
        fim.set(Calendar.DAY_OF_MONTH,fim.getActualMaximum(Calendar.DAY_OF_MONTH));
        Common.fimDoDia(fim);

        SimpleDateFormat sdfFim = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT"));

        unixFim = String.valueOf(fim.getTimeInMillis()/1000L);
        dataFim.setText(sdfFim.format(fim.getTime()));

        ImageView buttonProcurar = findViewById(R.id.buttonProcurar);

        // Both dialogs open on this calendar's date: today at first, then the last date picked in
        // either field.
        myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener dateInicio = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value passes
                // through unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelInicio();
            }

        };

        final DatePickerDialog.OnDateSetListener dateFim = new DatePickerDialog.OnDateSetListener() {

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
                new DatePickerDialog(FechoDeMaquinaActivity.this, dateInicio, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(FechoDeMaquinaActivity.this, dateFim, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonProcurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the only option value listaFecho acts on.
                listaFecho(1);
            }
        });
    }

    // Shared by both date pickers
    private Calendar myCalendar;

    private void updateLabelInicio() {

        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "PT"));

        // The label is set from the picked date before the time-of-day adjustment below, which
        // affects only the seconds value and the shared calendar.
        dataInicio.setText(sdf.format(myCalendar.getTime()));
        // Changes the shared calendar in place, so the next dialog opened from either field starts
        // from this adjusted date.
        Common.inicioDoDia(myCalendar);
        unixInicio = String.valueOf(myCalendar.getTimeInMillis()/1000L);
    }

    private void updateLabelFim() {

        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "PT"));

        dataFim.setText(sdf.format(myCalendar.getTime()));
        Common.fimDoDia(myCalendar);
        unixFim = String.valueOf(myCalendar.getTimeInMillis()/1000L);
    }

    /**
     * Any opt other than 1 returns without sending anything.
     */
    private void listaFecho(int opt)
    {
        JSONObject jsonObject = new JSONObject();
        if(opt==1)
        {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(connectivityManager);
                // All three checks on the active network must pass; otherwise only a toast is
                // shown and no request is sent.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    jsonObject.put("tipo", 73);
                    jsonObject.put("start_date", unixInicio);
                    jsonObject.put("end_date", unixFim);
                    jsonObject.put("opName", opName);
                    sendRequest(jsonObject,73);
                }else {
                    Toast.makeText(this, "Ocorreu um erro! Verifique a sua conex\u00e3o \u00e0 Internet.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Catches JSONException from put and anything else thrown while building the
                // request; nothing is shown to the user.
                e.printStackTrace();
            }
        }
    }

    private void sendRequest(JSONObject jsonObject, int tipo) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Cleared before parsing so the list holds only this response's closings.
                    fechoMaquinas.clear();
                    JSONArray fechos;
                    fechos = response.getJSONArray("closings");
                    for (int i = 0; i < fechos.length(); i++) {
                        // Dates arrive as strings of seconds; multiplying by 1000 gives the
                        // milliseconds the formatter needs, e.g. "1700000000" becomes
                        // 1700000000000.
                        long unixDate = Long.parseLong(fechos.getJSONObject(i).getString("date"));
                        unixDate = unixDate * 1000;
                        long unixDateStart = Long.parseLong(fechos.getJSONObject(i).getString("start_date"));
                        unixDateStart = unixDateStart * 1000;

                        String dataFinal = formatPagamentos.format(unixDate);
                        String dataInicial = formatPagamentos.format(unixDateStart);

                        // Every amount is divided by 100 before display, so a total_in of 12345
                        // becomes 123.45.
                        FechoMaquina fechoMaquina = new FechoMaquina(
                                fechos.getJSONObject(i).getString("operator"),
                                dataFinal,
                                dataInicial,
                                fechos.getJSONObject(i).getDouble("total_in")/100,
                                fechos.getJSONObject(i).getDouble("total_out")/100,
                                fechos.getJSONObject(i).getDouble("total_payments")/100,
                                fechos.getJSONObject(i).getDouble("total_operator_in")/100,
                                fechos.getJSONObject(i).getDouble("total_operator_out")/100,
                                fechos.getJSONObject(i).getDouble("total_content")/100
                        );
                        fechoMaquinas.add(fechoMaquina);
                    }
                } catch (Exception e) {
                    // A missing key or bad value ends the loop here; rows added before the failure
                    // stay in the list.
                    System.out.println(e.getMessage());
                }
                // Runs after the try block even when parsing failed, so the view shows whatever
                // was parsed, possibly nothing.
                setFechoMaquinasAdapter(fechoMaquinas);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is left as it was and only the error text is
                // shown.
                Toast.makeText(FechoDeMaquinaActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(request);
    }

    public void setFechoMaquinasAdapter(List<FechoMaquina> fechoMaquinas) {
        // Each call builds a new adapter and layout manager over the same list object.
        FechoMaquinaRvAdapter fechoMaquinaRvAdapter = new FechoMaquinaRvAdapter(this, fechoMaquinas);
        fechorv.setLayoutManager(new LinearLayoutManager(this));
        fechorv.setAdapter(fechoMaquinaRvAdapter);

    }

}
