/*
 * Registers the device with a central server by sending its ANDROID_ID with a taxpayer number,
 * then stores the server address the reply returns and opens LoginActivity. On start it reads the
 * saved number, domain, port and configuration URL from the "getDominio" preferences. If the start
 * flag in "VerificarRegistar" is already set and a number is saved, it pushes those settings into
 * ApiUrls and ConecaoFB and goes straight to login. Pressing the button checks for a network;
 * adicionarDispositivo then posts the request and, on a new or already-registered reply, splits
 * the returned "host:port", applies it and saves it.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;

public class RegistarDispositivoActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private RequestQueue requestQueue;
    /**
     * This instance is used only for its domain and port setters, while the endpoint below is read
     * through a static getter when the activity object is built.
     */
    private ApiUrls urls = new ApiUrls();
    private String URLIMEI = ApiUrls.getUrlRegisterImei();
    private String android_id, nif, urlBd, dominio, port;
    private EditText inputNif;
    private Button adicionarNif;
    private ConecaoFB conBD = new ConecaoFB();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registar_dispositivo);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        adicionarNif =  findViewById(R.id.btnNif);
        inputNif = findViewById(R.id.inputNif);

        sharedPreferences = getSharedPreferences("getDominio", Context.MODE_PRIVATE);
        nif =  sharedPreferences.getString("nif","");
        dominio =  sharedPreferences.getString("dominio","");
        port = sharedPreferences.getString("port","");
        urlBd = sharedPreferences.getString("urlBD","");
        requestQueue = Volley.newRequestQueue(this);

        // The secure ANDROID_ID, not a hardware IMEI, is what goes out under the "imei" key.
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences voltarLogin = getSharedPreferences("VerificarRegistar",MODE_PRIVATE);
        Boolean comecoLogin = voltarLogin.getBoolean("come\u00e7oRegistar", false);

        // The flag is true only if an earlier onCreate reached the write below, so a first launch
        // always shows the form.
        if(comecoLogin){
            if(nif.equals("")){
                SharedPreferences.Editor editor = voltarLogin.edit();
                editor.putBoolean("come\u00e7oRegistar", false); // value to store
                editor.apply();
            }else{
                // Restores the saved server settings before opening login; finish keeps this
                // screen off the back stack, though the rest of onCreate still runs.
                urls.setDOMINIO(dominio);
                urls.setPORT(port);
                conBD.setUrlBD(urlBd);
                finish();
                startActivity(new Intent(RegistarDispositivoActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
        // Runs on every create, including after the jump to login above, so the flag stays set
        // from here on.
        SharedPreferences.Editor editor = voltarLogin.edit();
        editor.putBoolean("come\u00e7oRegistar", true); // value to store
        editor.apply();
        // Pre-fills the saved number so registering again needs only a tap.
        inputNif.setText(nif);

        // verificar imei
        adicionarNif.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                // A request is sent only when there is an active network that is both available
                // and connected; otherwise a toast asks the user to check the connection.
                if (Objects.requireNonNull(cm).getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected())
                {
                    Toast.makeText(RegistarDispositivoActivity.this, "Ocorreu um erro! Verifique a sua conex\u00e3o \u00e0 Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("imei", android_id);
                        // The typed number is sent with no format check, so an empty field still
                        // reaches the server.
                        jsonBody.put("nif", inputNif.getText().toString());
                        adicionarDispositivo(jsonBody);

                    } catch (JSONException exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the registration body and routes the reply. Any serialized reply containing "error"
     * takes the first branch, where only the already-registered message counts as success and
     * other replies show the server's "error" value. A reply without "error" is a new
     * registration. Both success paths read data[0], split its address, update ApiUrls and
     * ConecaoFB, save everything and open LoginActivity.
     */
    public void adicionarDispositivo(JSONObject jsonBody)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLIMEI, jsonBody, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String resposta = response.toString();
                    if (resposta.contains("error")) {
                        if (resposta.contains("Este Dispositivo j\u00e1 est\u00e1 registado!")) {

                            JSONArray jsonArray = response.getJSONArray("data");
                            // This branch reads the lowercase "url" key while the new-registration
                            // branch reads "URL"; getString is case-sensitive, so each reply must
                            // use its own spelling or the catch below fires.
                            String url = jsonArray.getJSONObject(0).getString("url");
                            String url_config = jsonArray.getJSONObject(0).getString("url_config");

                            // Expects "host:port"; with no colon hostPorta[1] throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into a generic
                            // toast. Extra colons are cut off after the second part.
                            String[] hostPorta = url.split(":", 0);
                            String novoDominio = hostPorta[0];
                            String novaPorta = hostPorta[1];

                            urls.setDOMINIO(novoDominio);
                            urls.setPORT(novaPorta);
                            conBD.setUrlBD(url_config);

                            SharedPreferences.Editor dados = sharedPreferences.edit();
                            dados.putString("nif", inputNif.getText().toString());
                            dados.putString("dominio", novoDominio);
                            dados.putString("port", novaPorta);
                            dados.putString("urlBD", url_config);
                            // commit writes synchronously, so the new address is stored before
                            // LoginActivity starts.
                            dados.commit();

                            Intent iniciarApp = new Intent(RegistarDispositivoActivity.this, LoginActivity.class);
                            startActivity(iniciarApp);
                            // Finishing after starting login takes the registration screen off the
                            // back stack.
                            finish();
                        }else{
                            // The text "error" may have matched something other than a top-level
                            // key; getString then throws and the generic toast below is shown
                            // instead.
                            Toast.makeText(RegistarDispositivoActivity.this, response.getString("error"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONArray jsonArray = response.getJSONArray("data");

                        String url = jsonArray.getJSONObject(0).getString("URL");
                        String url_config = jsonArray.getJSONObject(0).getString("url_config");
                        // Example: "host:8080" gives domain "host" and port "8080"; the same
                        // "host:port" requirement as in the branch above applies.
                        String[] hostPorta = url.split(":", 0);
                        String novoDominio = hostPorta[0];
                        String novaPorta = hostPorta[1];


                        urls.setDOMINIO(novoDominio);
                        urls.setPORT(novaPorta);
                        conBD.setUrlBD(url_config);


                        SharedPreferences.Editor dados = sharedPreferences.edit();
                        dados.putString("nif", inputNif.getText().toString());
                        dados.putString("dominio", novoDominio);
                        dados.putString("port", novaPorta);
                        dados.putString("urlBD", url_config);
                        dados.commit();

                        Intent iniciarApp = new Intent(RegistarDispositivoActivity.this, LoginActivity.class);
                        startActivity(iniciarApp);
                        finish();
                    }
                }
                catch (Exception exception)
                {
                    // Missing keys, an empty data array and a malformed address all end here, so
                    // the user sees one generic message.
                    Toast.makeText(RegistarDispositivoActivity.this, "Erro ao adicionar o dispositivo", Toast.LENGTH_SHORT).show();
                    System.out.println(exception.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Reached for the network failures, timeouts and HTTP error statuses that Volley
                // reports.
                Toast.makeText(RegistarDispositivoActivity.this, "N\u00e3o foi possivel adicionar o seu dispositivo", Toast.LENGTH_SHORT).show();
                System.out.println(error.getMessage());
            }

        })
        {

            @Override
            public Map<String,String> getHeaders()
            {
                Map<String,String> headers = new HashMap<>();
                // Only the content type is set; no session cookie is sent, since this runs before
                // login.
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
}
