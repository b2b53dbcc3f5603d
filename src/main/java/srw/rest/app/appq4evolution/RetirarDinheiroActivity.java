/*
 * Pays out an amount from the machine whose IP is stored in preferences. onCreate builds URL,
 * opName and the Volley queue, and retirarDinheiro and sendRequest depend on them, so it must run
 * first. The typed euros are converted to cents and checked, then posted as a tipo 40 request, and
 * the reply is reported in a toast. The amount field is cleared only after a confirmed pay-out, so
 * a refused amount stays on screen for another try.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Screen where the operator types an amount in euros and the machine at the stored IP pays it out.
 */
public class RetirarDinheiroActivity extends AppCompatActivity {

    // Pay-out request; not one of the tipos the other machine screens use.
    private static final int TIPO_RETIRAR = 40;

    private EditText etValor;
    private RequestQueue requestQueue;
    /**
     * Built once in onCreate from the stored IP, so a changed IP takes effect only when this
     * screen is created again.
     */
    private String URL, opName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retirar_dinheiro);

        SharedPreferences pref = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Sent as opName with every pay-out; it is an empty string when no username is stored.
        opName = pref.getString("username", "");

        SharedPreferences prefMaquina = this.getSharedPreferences("maquina", Context.MODE_PRIVATE);
        URL = "http://" + prefMaquina.getString("ip_maquina", "") + "/selfcashapi/";

        requestQueue = Volley.newRequestQueue(this);

        etValor = findViewById(R.id.editTextValor);
        Button btnRetirar = findViewById(R.id.buttonRetirar);
        btnRetirar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retirarDinheiro();
            }
        });
    }

    private void retirarDinheiro() {
        // Euros as typed ("12,50" or "12.50") to cents; anything unreadable counts as zero.
        int importo;
        try {
            // For example, "12,50" becomes "12.50", which gives 12.5 × 100 = 1250 cents.
            // Math.round keeps binary rounding from losing a cent: 0.29 × 100 is 28.999…, which
            // rounds to 29, where a plain cast would give 28.
            importo = (int) Math.round(Double.parseDouble(etValor.getText().toString().trim().replace(",", ".")) * 100);
        } catch (NumberFormatException e) {
            importo = 0;
        }
        // Empty, unreadable, zero and negative input all stop here, so the machine is never
        // contacted.
        if (importo <= 0) {
            Toast.makeText(RetirarDinheiroActivity.this, "Introduza o valor a retirar", Toast.LENGTH_SHORT).show();
            return;
        }

        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request goes out only when a network is present, available and connected. Otherwise
        // the user is warned and nothing is sent.
        if (Objects.requireNonNull(cm).getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("tipo", TIPO_RETIRAR);
                obj.put("opName", opName);
                obj.put("importo", importo);
                // sendRequest sits inside the try, so a failure while building the JSON skips the
                // send and only logs the stack trace.
                sendRequest(obj);
            } catch (Exception e) { e.printStackTrace(); }
        } else { Toast.makeText(RetirarDinheiroActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show(); }
    }

    /**
     * req_status 1 means the amount was paid out; any other value (or none) is a refusal, e.g. more
     * than the machine holds, and the machine's "error" text is shown when it sends one.
     */
    private void sendRequest(JSONObject obj) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("req_status", 0) == 1) {
                    // Cleared only on a confirmed pay-out, so a refused amount stays for
                    // correction.
                    etValor.setText("");
                    Toast.makeText(RetirarDinheiroActivity.this, "Dinheiro retirado com sucesso", Toast.LENGTH_SHORT).show();
                } else {
                    String erro = response.optString("error", "");
                    Toast.makeText(RetirarDinheiroActivity.this, "Erro ao retirar o dinheiro" + (erro.equals("") ? "" : ": " + erro), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley sends network failures and HTTP error statuses here instead of to
                // onResponse; the user sees the error's text.
                Toast.makeText(RetirarDinheiroActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Only the content type is sent; unlike the REST service calls, no session cookie
                // goes to the machine.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        requestQueue.add(request);
    }
}
