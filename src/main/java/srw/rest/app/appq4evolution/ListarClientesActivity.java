/*
 * Searches third-party (client) records on the server and lists them. The search action on the
 * keyboard clears the list, posts the typed text in a JSON body through a Volley queue with the
 * stored session cookie, and blocks touches behind a progress bar. On success the response's
 * terceiros array is kept in a field and updateClientesList turns it into Clientes objects,
 * appended to the list that ClientesAdapter shows. An empty result, an error flag, a parse
 * exception, a network error or the end of parsing each hide the progress bar, show the clear
 * button and lift the touch block.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.adapters.ClientesAdapter;
import srw.rest.app.appq4evolution.models.Clientes;

public class ListarClientesActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private Button btnLimpar;
    private EditText etProcurar;

    // RecyclerView
    private List<Clientes> clientesList;
    /**
     * The adapter holds the same clientesList object, so each change to the list must be followed
     * by a notify call on it.
     */
    private ClientesAdapter adapter;

    // Volley
    private RequestQueue requestQueue;
    /**
     * Replaced with a new request on each search.
     */
    private JsonObjectRequest request;

    // URL
    private final String URL = ApiUrls.getUrlPosTerceiros(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    // Json Object
    private JSONObject requestBody = new JSONObject();

    // Json Array
    private JSONArray clientesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_clientes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new ClientesActivity instead of finishing this one.
                startActivity(new Intent(getApplicationContext(), ClientesActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        // EditText text input
        etProcurar = findViewById(R.id.editTextProcurar);

        btnLimpar = findViewById(R.id.buttonLimpar);

        // Progress Bar
        progressBar = findViewById(R.id.progressBarProcurar);

        clientesList = new ArrayList<>();

        // RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recyclerViewClientes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClientesAdapter(ListarClientesActivity.this, clientesList);
        recyclerView.setAdapter(adapter);

        // Request queue
        requestQueue = Volley.newRequestQueue(this);

        etProcurar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field holds text.
                if (etProcurar.getText().length() != 0) {
                    btnLimpar.setVisibility(View.VISIBLE);
                } else {
                    btnLimpar.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field triggers afterTextChanged, which hides the clear button.
                etProcurar.setText("");
            }
        });

        etProcurar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a request; returning false at the end lets the
                // editor's default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // HIDE KEYBOARD AFTER SEARCH
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // requireNonNull throws if the input method service is unavailable.
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(etProcurar.getWindowToken(), 0);
                    // The list is emptied before any check, so an empty search also clears
                    // previous results.
                    clientesList.clear();
                    adapter.notifyDataSetChanged();

                    // trim makes whitespace-only input count as empty, so "   " only shows the
                    // prompt and sends nothing.
                    if (etProcurar.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Introduza o que pretende pesquisar", Toast.LENGTH_LONG).show();
                    } else {
                        btnLimpar.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // FLAG_NOT_TOUCHABLE blocks all touches while the request is in flight,
                        // which prevents a second search; each outcome below clears it again.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        try {
                            JSONObject rssTerceiros = new JSONObject();
                            // The body sent is
                            // {"rssTerceiros":{"rssTerceiros":"","search":<text>}}; requestBody is
                            // a field, so each search overwrites its rssTerceiros key.
                            rssTerceiros.put("rssTerceiros", "");
                            rssTerceiros.put("search", etProcurar.getText());
                            requestBody.put("rssTerceiros", rssTerceiros);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        request = new JsonObjectRequest(com.android.volley.Request.Method.POST, URL, requestBody, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Success is detected by the text "error":0 appearing anywhere
                                    // in the serialized response, not by reading a field.
                                    if (response.toString().contains("\"error\":0")) {
                                        // getJSONObject throws if any level of
                                        // data.rssTerceiros.terceirosList is missing, which sends
                                        // control to the catch below.
                                        JSONObject terceirosList = response.getJSONObject("data").getJSONObject("rssTerceiros").getJSONObject("terceirosList");
                                        clientesArray = terceirosList.getJSONArray("terceiros");
                                        // An empty array serializes as [], so a search with no
                                        // matches takes this branch and shows the no-data message.
                                        if (clientesArray.toString().contains("[]")) {
                                            Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                                            progressBar.setVisibility(View.INVISIBLE);
                                            btnLimpar.setVisibility(View.VISIBLE);
                                            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        } else {
                                            // Leaves the touch block in place; updateClientesList
                                            // lifts it after adding the rows.
                                            updateClientesList();
                                        }
                                    } else {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        btnLimpar.setVisibility(View.VISIBLE);
                                        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the response is reported with
                                    // the same connection-error message as a non-zero error flag.
                                    System.out.println(e.getMessage());
                                    progressBar.setVisibility(View.INVISIBLE);
                                    btnLimpar.setVisibility(View.VISIBLE);
                                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    Toast.makeText(getApplicationContext(), "Erro na conexão com o servidor!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Unblock the screen so the user can search again
                                progressBar.setVisibility(View.INVISIBLE);
                                btnLimpar.setVisibility(View.VISIBLE);
                                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/json; charset=utf-8");
                                SharedPreferences prefsUser = getSharedPreferences("user", MODE_PRIVATE);
                                String idSession = prefsUser.getString("session", "");
                                if (!idSession.equals("")) {
                                    headers.put("Cookie", idSession);
                                }
                                return headers;
                            }
                        };

                        // Volley delivers the listeners on the main thread, so they can touch the
                        // views directly.
                        requestQueue.add(request);
                    }
                } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    progressBar.setVisibility(View.INVISIBLE);
                    btnLimpar.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                return false;
            }
        });
    }

    /**
     * Reads the clientesArray field, so it must run only after a response has set it. Each item is
     * parsed on its own: getString throws when a key is missing, and the catch skips just that
     * item. With three items where the second lacks "email", two rows are added, at positions 0
     * and 1.
     */
    public void updateClientesList() {
        for (int i = 0; i < clientesArray.length(); i++) {
            try {
                JSONObject clienteObj = clientesArray.getJSONObject(i);
                Clientes cliente = new Clientes(
                        clienteObj.getString("codigo_terceiro"),
                        clienteObj.getString("nome"),
                        clienteObj.getString("morada"),
                        clienteObj.getString("local"),
                        clienteObj.getString("codigo_postal"),
                        clienteObj.getString("numero_fiscal"),
                        clienteObj.getString("telefone_fax"),
                        clienteObj.getString("email")
                );

                clientesList.add(cliente);
                // The list was emptied before the request, so size - 1 is the index of the row
                // just added.
                adapter.notifyItemInserted(clientesList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unblocking happens after the loop, so the screen is released even if every item fails
        // to parse.
        progressBar.setVisibility(View.INVISIBLE);
        btnLimpar.setVisibility(View.VISIBLE);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
