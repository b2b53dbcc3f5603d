/*
 * Signs the user in. At start it reads the NIF saved in prefs "getDominio" and the device's
 * ANDROID_ID. On Entrar it posts them with the typed user name and password as JSON. On success it
 * stores the session data, passes the credentials to ConecaoFB, starts NotificationService and
 * moves on to OnBoardActivity. The register link instead passes the NIF and device id to
 * AdicionarUtilizadoresActivity.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Service.NotificationService;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.CustomStringRequest;

/**
 * Signs the user in with the management server. The same user name and password then open the
 * shop's database, and the user's permission (cargo) and session cookie are kept for the other
 * screens.
 */
public class LoginActivity extends AppCompatActivity {

    private String URL = ApiUrls.getUrlLoginGestao();
    private EditText inputUtilizador, inputPassword;
    private RequestQueue requestQueue;
    /**
     * An instance used only to hand the credentials to ConecaoFB after a successful login.
     */
    private ConecaoFB conBD = new ConecaoFB();
    private String nif, android_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        inputUtilizador = findViewById(R.id.editTextUtilizador);
        inputPassword = findViewById(R.id.editTextPassword);
        Button btnEntrar = findViewById(R.id.buttonEntrar);
        TextView registar = findViewById(R.id.textViewRegistar);

        requestQueue = Volley.newRequestQueue(this);
        // Empty when no NIF was saved; it is still sent as is.
        nif = getSharedPreferences("getDominio", Context.MODE_PRIVATE).getString("nif", "");
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared with equals("") without trimming, so a field of only spaces counts as
                // filled.
                if (!inputUtilizador.getText().toString().equals("") && !inputPassword.getText().toString().equals("")) {
                    JSONObject parametros = new JSONObject();
                    try {
                        parametros.put("username", inputUtilizador.getText().toString());
                        parametros.put("password", inputPassword.getText().toString());
                        parametros.put("nif", nif);
                        parametros.put("imei", android_id);
                        // Called inside the try: if building the JSON fails, the error is only
                        // printed and no request is made.
                        login(parametros);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Tem de preencher todos os campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        registar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AdicionarUtilizadoresActivity.class);
                intent.putExtra("NIF", nif);
                intent.putExtra("ID", android_id);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * The reply's headers are needed for the session cookie, so the body is read from a
     * CustomStringRequest. "error" equal to 0 is success and data[0].PERMISSOES is the user's
     * permission; any other "error" value is shown as it is.
     */
    public void login(final JSONObject parametros) {
        // optString reads back what the click handler put, giving an empty string if a key is
        // absent.
        final String username = parametros.optString("username");
        final String password = parametros.optString("password");

        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, URL, new Response.Listener<CustomStringRequest.ResponseM>() {
            @Override
            public void onResponse(CustomStringRequest.ResponseM result) {
                try {
                    JSONObject response = new JSONObject(result.response);
                    // getString turns a numeric value into text, so both "error":0 and "error":"0"
                    // pass. A missing key throws and shows the generic login error.
                    if (response.getString("error").equals("0")) {
                        // A missing or empty data array or PERMISSOES key throws JSONException and
                        // goes to the catch below.
                        int cargo = response.getJSONArray("data").getJSONObject(0).getInt("PERMISSOES");

                        SharedPreferences.Editor user = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        user.putInt("cargo", cargo);
                        user.putString("username", username);
                        // Looked up by the exact key "Set-Cookie"; when it is absent, any earlier
                        // "session" value stays stored.
                        String cookie = result.headers.get("Set-Cookie");
                        if (cookie != null) {
                            user.putString("session", cookie);
                        }
                        // apply writes to disk in the background, but the new values are readable
                        // in this process right away.
                        user.apply();
                        getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("username", username).apply();

                        conBD.setUser(username);
                        conBD.setPass(password);

                        startService(new Intent(LoginActivity.this, NotificationService.class));
                        startActivity(new Intent(LoginActivity.this, OnBoardActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        // Finishing removes the login screen from the back stack.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Erro ao iniciar a sessão", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                // getBytes() uses the platform default charset, which is UTF-8 on Android,
                // matching the declared Content-Type.
                return parametros.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Turns off Volley's cache so a stored login reply is never returned in place of a fresh
        // one.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
