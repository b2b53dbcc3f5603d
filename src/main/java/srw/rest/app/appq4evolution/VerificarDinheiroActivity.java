/*
 * Shows the current coin and note levels of a cash machine reached over HTTP. onCreate reads the
 * operator name and the machine IP from two SharedPreferences files and builds the API URL. It
 * then binds forty TextViews through getDinheiro and, if a network is connected, posts one JSON
 * request through verificarDinheiro and sendRequest. The response's hopper object fills eight coin
 * rows and its recycler object fills two note rows, each row showing quantity, alert, minimum and
 * maximum. The views must be bound before the request, because the response listener writes
 * straight into those fields.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class VerificarDinheiroActivity extends AppCompatActivity {

    /**
     * Four TextViews per row (quantity, alert, min, max). All of them stay null until getDinheiro
     * binds them.
     */
    private TextView moedas01_quantidade, moedas01_alerta, moedas01_min, moedas01_max, moedas02_quantidade, moedas02_alerta, moedas02_min, moedas02_max, moedas05_quantidade, moedas05_alerta, moedas05_min, moedas05_max, moedas10_quantidade, moedas10_alerta, moedas10_min, moedas10_max, moedas20_quantidade, moedas20_alerta, moedas20_min, moedas20_max, moedas50_quantidade, moedas50_alerta, moedas50_min, moedas50_max, moedas1_quantidade, moedas1_alerta, moedas1_min, moedas1_max, moedas2_quantidade, moedas2_alerta, moedas2_min, moedas2_max, nota1_quantidade, nota1_alerta, nota1_min, nota1_max, nota2_quantidade, nota2_alerta, nota2_min, nota2_max ;

    private RequestQueue requestQueue;
    /**
     * URL is the single endpoint that every request posts to, and opName goes into the request
     * body.
     */
    private String URL, opName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verificar_dinheiro);

        // A missing key yields the empty-string default instead of null, so the string building
        // below never sees null.
        SharedPreferences pref = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        opName = pref.getString("username", "");

        SharedPreferences prefMaquina = this.getSharedPreferences("maquina", Context.MODE_PRIVATE);
        URL = "http://" + prefMaquina.getString("ip_maquina", "") + "/selfcashapi/";

        // One queue per activity. Volley delivers responses on the main thread, so the listeners
        // can update views directly.
        requestQueue = Volley.newRequestQueue(this);

        // getDinheiro must run first, because the response listener calls setText on the bound
        // fields, which would still be null otherwise.
        getDinheiro();
        verificarDinheiro();

    }

    /**
     * Sends only when there is an active, available and connected network. Otherwise it shows a
     * toast, makes no request, and the views keep their layout text.
     */
    private void verificarDinheiro() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // requireNonNull throws if the connectivity service is missing, instead of carrying on
        // with a null manager.
        if (Objects.requireNonNull(cm).getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("tipo", 20);
                obj.put("opName", opName);
                sendRequest(obj, 20);
            } catch (Exception e) { e.printStackTrace(); }
        } else { Toast.makeText(VerificarDinheiroActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Posts obj as the JSON body to URL and, on success, copies values from the response into the
     * views. Every value is read with getString, which coerces numbers and booleans, so they
     * appear as their string form.
     */
    private void sendRequest(JSONObject obj, final int tipo) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Fields are set in order, so a missing key throws a JSONException that stops the
                // rest. Rows before it show new values, rows after it keep their old text, and the
                // exception is only printed.
                try {

                    JSONObject hopper = response.getJSONObject("hopper");

                    moedas01_quantidade.setText(hopper.getString("moneta_1")); moedas01_alerta.setText(hopper.getString("moneta_1_alert")); moedas01_min.setText(hopper.getString("moneta_1_min_level")); moedas01_max.setText(hopper.getString("moneta_1_max_level"));

                    moedas02_quantidade.setText(hopper.getString("moneta_2")); moedas02_alerta.setText(hopper.getString("moneta_2_alert")); moedas02_min.setText(hopper.getString("moneta_2_min_level")); moedas02_max.setText(hopper.getString("moneta_2_max_level"));

                    moedas05_quantidade.setText(hopper.getString("moneta_5")); moedas05_alerta.setText(hopper.getString("moneta_5_alert")); moedas05_min.setText(hopper.getString("moneta_5_min_level")); moedas05_max.setText(hopper.getString("moneta_5_max_level"));

                    moedas10_quantidade.setText(hopper.getString("moneta_10")); moedas10_alerta.setText(hopper.getString("moneta_10_alert")); moedas10_min.setText(hopper.getString("moneta_10_min_level")); moedas10_max.setText(hopper.getString("moneta_10_max_level"));

                    moedas20_quantidade.setText(hopper.getString("moneta_20")); moedas20_alerta.setText(hopper.getString("moneta_20_alert")); moedas20_min.setText(hopper.getString("moneta_20_min_level")); moedas20_max.setText(hopper.getString("moneta_20_max_level"));

                    moedas50_quantidade.setText(hopper.getString("moneta_50")); moedas50_alerta.setText(hopper.getString("moneta_50_alert")); moedas50_min.setText(hopper.getString("moneta_50_min_level")); moedas50_max.setText(hopper.getString("moneta_50_max_level"));

                    // From here the pairing no longer matches by number: moneta_100 feeds the
                    // moedas1 row and moneta_200 feeds the moedas2 row.
                    moedas1_quantidade.setText(hopper.getString("moneta_100")); moedas1_alerta.setText(hopper.getString("moneta_100_alert")); moedas1_min.setText(hopper.getString("moneta_100_min_level")); moedas1_max.setText(hopper.getString("moneta_100_max_level"));

                    moedas2_quantidade.setText(hopper.getString("moneta_200")); moedas2_alerta.setText(hopper.getString("moneta_200_alert")); moedas2_min.setText(hopper.getString("moneta_200_min_level")); moedas2_max.setText(hopper.getString("moneta_200_max_level"));

                    JSONObject recycler = response.getJSONObject("recycler");

                    // recycler nests one object per note, each with quantita, alert, min_level and
                    // max_level keys. banconota_1 fills the nota1 row and banconota_2 fills the
                    // nota2 row, whatever the local variable names suggest.
                    JSONObject nota_20 = recycler.getJSONObject("banconota_2");

                    JSONObject nota_10 = recycler.getJSONObject("banconota_1");

                    nota1_quantidade.setText(nota_10.getString("quantita")); nota1_alerta.setText(nota_10.getString("alert")); nota1_min.setText(nota_10.getString("min_level")); nota1_max.setText(nota_10.getString("max_level"));

                    nota2_quantidade.setText(nota_20.getString("quantita")); nota2_alerta.setText(nota_20.getString("alert")); nota2_min.setText(nota_20.getString("min_level")); nota2_max.setText(nota_20.getString("max_level"));

                } catch (Exception e) { System.out.println(e.getMessage()); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses all arrive here. The toast
                // shows the error's string form, and the views keep what they showed before.
                Toast.makeText(VerificarDinheiroActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        })
        {
            // Adds an explicit Content-Type header to this request, while JsonObjectRequest itself
            // serializes obj as the body.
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
     * Binds every TextView by ID. Coin alert IDs end in _alert and note alert IDs end in _alerta,
     * so layout IDs must match these spellings exactly. If an ID is absent, findViewById returns
     * null and the later setText throws inside the response's try block.
     */
    private void getDinheiro() {
        moedas01_quantidade = findViewById(R.id.moedas01_quantidade); moedas01_alerta = findViewById(R.id.moedas01_alert); moedas01_min = findViewById(R.id.moedas01_min); moedas01_max = findViewById(R.id.moedas01_max);

        moedas02_quantidade = findViewById(R.id.moedas02_quantidade); moedas02_alerta = findViewById(R.id.moedas02_alert); moedas02_min = findViewById(R.id.moedas02_min); moedas02_max = findViewById(R.id.moedas02_max);

        moedas05_quantidade = findViewById(R.id.moedas05_quantidade); moedas05_alerta = findViewById(R.id.moedas05_alert); moedas05_min = findViewById(R.id.moedas05_min); moedas05_max = findViewById(R.id.moedas05_max);

        moedas10_quantidade = findViewById(R.id.moedas10_quantidade); moedas10_alerta = findViewById(R.id.moedas10_alert); moedas10_min = findViewById(R.id.moedas10_min); moedas10_max = findViewById(R.id.moedas10_max);

        moedas20_quantidade = findViewById(R.id.moedas20_quantidade); moedas20_alerta = findViewById(R.id.moedas20_alert); moedas20_min = findViewById(R.id.moedas20_min); moedas20_max = findViewById(R.id.moedas20_max);

        moedas50_quantidade = findViewById(R.id.moedas50_quantidade); moedas50_alerta = findViewById(R.id.moedas50_alert); moedas50_min = findViewById(R.id.moedas50_min); moedas50_max = findViewById(R.id.moedas50_max);

        moedas1_quantidade = findViewById(R.id.moedas1_quantidade); moedas1_alerta = findViewById(R.id.moedas1_alert); moedas1_min = findViewById(R.id.moedas1_min); moedas1_max = findViewById(R.id.moedas1_max);

        moedas2_quantidade = findViewById(R.id.moedas2_quantidade); moedas2_alerta = findViewById(R.id.moedas2_alert); moedas2_min = findViewById(R.id.moedas2_min); moedas2_max = findViewById(R.id.moedas2_max);

        nota1_quantidade = findViewById(R.id.nota1_quantidade); nota1_alerta = findViewById(R.id.nota1_alerta); nota1_min = findViewById(R.id.nota1_min); nota1_max = findViewById(R.id.nota1_max);

        nota2_quantidade = findViewById(R.id.nota2_quantidade); nota2_alerta = findViewById(R.id.nota2_alerta); nota2_min = findViewById(R.id.nota2_min); nota2_max = findViewById(R.id.nota2_max);

    }
}
