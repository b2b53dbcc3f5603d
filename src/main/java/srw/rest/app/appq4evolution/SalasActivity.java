/*
 * Shows a sales point's rooms in a five-column grid. The sales point title and code arrive as
 * intent extras. Each onResume, and each swipe, posts the code to the REST service with the stored
 * session cookie, rebuilds salasList from the reply and installs a fresh SalasAdapter. onResume
 * runs after onCreate, so the first load needs no call in onCreate.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.SalasAdapter;
import srw.rest.app.appq4evolution.models.Salas;

/**
 * Grid of the rooms of one sales point, loaded from the REST service on every resume and on
 * swipe-to-refresh. An open room leads to its tables (SalasViewHolder).
 */
public class SalasActivity extends AppCompatActivity {

    /**
     * Both come from the intent and are passed to every SalasAdapter built from a reply.
     */
    private String mTitle, mCodCC;
    /**
     * Kept across loads and cleared just before it is refilled, so an empty or failed reply leaves
     * the previous rooms in the list.
     */
    private List<Salas> salasList;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same views as the tables screen: toolbar, swipe container and grid.
        setContentView(R.layout.activity_mesas);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        mCodCC = intent.getStringExtra("iCodCC");

        Toolbar toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mTitle);

        salasList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerViewMesas);
        // Five columns; the spacing decoration gets the same count, so keep the two equal when
        // changing it.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, ImageUtils.dpToPx(this), true));

        requestQueue = Volley.newRequestQueue(this);

        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.colorAccent);
        // Without a network no response will arrive to stop the spinner, so it is stopped here.
        swipeContainer.setOnRefreshListener(() -> {
            if (Validation.hasNetwork(SalasActivity.this)) {
                requestSalas();
            } else {
                swipeContainer.setRefreshing(false);
                Toast.makeText(SalasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts {"rssSalas":{"ccCusto":<sales point>}} and reads
     * data.rssSalas.salasList.salas[] of {codigo_tipo, descricao, estado}.
     */
    public void requestSalas() {
        JSONObject jsonBody = new JSONObject();
        JSONObject rssSalas = new JSONObject();
        try {
            rssSalas.put("ccCusto", mCodCC);
            jsonBody.put("rssSalas", rssSalas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ApiUrls.getUrlPosSalas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            // Stopped first, so the spinner ends whatever the reply contains.
            swipeContainer.setRefreshing(false);
            try {
                String res = response.toString();
                // Success is decided by finding the text "\"error\":0" in the serialized reply,
                // not by reading the field.
                if (res.contains("\"error\":0")) {
                    JSONArray salasArray = response.getJSONObject("data")
                            .getJSONObject("rssSalas")
                            .getJSONObject("salasList")
                            .getJSONArray("salas");
                    // An empty array prints as "[]". The user is told, and the grid keeps whatever
                    // it showed before.
                    if (salasArray.toString().contains("[]")) {
                        Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                    } else {
                        salasList.clear();
                        for (int i = 0; i < salasArray.length(); i++) {
                            try {
                                JSONObject obj = salasArray.getJSONObject(i);
                                // getString throws when a field is missing, so a room without any
                                // of the three fields is skipped and the other rooms still load.
                                salasList.add(new Salas(obj.getString("codigo_tipo"), obj.getString("descricao"), obj.getString("estado")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The holders cast this context to Activity, so it must be the activity.
                        recyclerView.setAdapter(new SalasAdapter(SalasActivity.this, salasList, mTitle, mCodCC));
                    }
                } else {
                    // Any other reply is shown to the user as raw JSON.
                    Toast.makeText(getApplicationContext(), "Erro: " + res, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }, error -> {
            // Request failures only stop the spinner and are logged; the user sees no message.
            swipeContainer.setRefreshing(false);
            System.out.println(error.getMessage());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Read each time the request is sent, so a session stored after this screen opened
                // is still used; the header is left out when no session is stored.
                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                String cookie = prefs.getString("session", "");
                if (!cookie.equals("")) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Back goes to the main menu, as the tables screen's back comes here.
     */
    @Override
    public void onBackPressed() {
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. finish() then removes this screen so the menu is not stacked on
        // top of it.
        Intent intent = new Intent(getApplicationContext(), MenuRestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the screen first appears and again every time the user comes back to it, so
        // room states are reloaded each time.
        if (Validation.hasNetwork(SalasActivity.this)) {
            requestSalas();
        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }
}
