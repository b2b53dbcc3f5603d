/*
 * Shows a cash machine's pending payment requests and lets the user cancel one in one of two
 * modes. onCreate reads the operator name and machine IP, builds the endpoint and loads the list
 * at once. The list reply holds only ids, so sendRequest sends a detail request for each id. Each
 * detail reply appends one Pendentes and rebuilds the adapter, so rows appear in the order the
 * replies arrive. Saving the row dialog stores the chosen id and mode in id and anulamento, then
 * calls listarPendentes(2).
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import srw.rest.app.appq4evolution.list.Pendentes;
import srw.rest.app.appq4evolution.list.PendetesRvAdapter;

public class ListarPedidosPendentesActivity extends AppCompatActivity implements PendetesRvAdapter.onPendenteListener {


    /**
     * Every request from this screen posts to this URL, with the body's "tipo" selecting the
     * operation.
     */
    private String URL;
    private RequestQueue requestQueue;
    /**
     * Shared state: the listing reply clears it, each detail reply appends to it, and the click
     * handler reads ids from it by index.
     */
    private List<Pendentes> pendentes = new ArrayList<Pendentes>();
    private RecyclerView pendeterv;
    private String opName, id;
    private Dialog myDialogLoading, myDialog;
    /**
     * anulamento holds the mode picked in the dialog, 1 for the partial option and 2 for the
     * return option, and is sent as tipo_annullamento.
     */
    private int lenght = 0, anulamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pedidos_pendentes);

        myDialogLoading = new Dialog(this);
        myDialog = new Dialog(this);

        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        opName = sp.getString("username", "");

        SharedPreferences sp_maquina = getSharedPreferences("maquina", MODE_PRIVATE);
        String ipMaquina = sp_maquina.getString("ip_maquina", "");

        pendeterv = findViewById(R.id.pendenterv);
        pendeterv.setHasFixedSize(true);

        URL = "http://"+ipMaquina+"/selfcashapi/";
        requestQueue = Volley.newRequestQueue(this);

        // The list is requested as soon as the screen is created, with no search step.
        listarPendentes(1);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);

        bottomNav.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * With no connected network it only shows a toast. tipo 1 becomes wire value 5, a listing for
     * opName. tipo 2 becomes wire value 3, a cancellation carrying id, anulamento and opName. JSON
     * errors are printed and nothing is sent.
     */
    private void listarPendentes(int tipo){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connMgr);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {

            JSONObject postData = new JSONObject();

            try {

                switch (tipo){
                    case 1:
                        postData.put("tipo", 5);
                        postData.put("opName", opName);

                        sendRequest(postData, 5);
                        break;

                    case 2:

                        postData.put("tipo", 3);
                        postData.put("id", id);
                        postData.put("tipo_annullamento", anulamento);
                        postData.put("opName", opName);

                        sendRequest(postData, 3);
                        break;

                }

            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendRequest(JSONObject postData, int tipo){

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if(tipo == 5) {

                                pendentes.clear();

                                // pending_list is an object whose keys are read as id_0, id_1 and
                                // so on up to length() - 1. A missing key throws, which the catch
                                // below absorbs, and that ends the loop. For example,
                                // {"id_0":"a","id_1":"b"} gives two detail requests.
                                JSONObject listaPendentes = response.getJSONObject("pending_list");


                                // one detail request per pending id
                                for (int i = 0; i < listaPendentes.length(); ++i){

                                    JSONObject postData = new JSONObject();

                                    postData.put("tipo", 2);
                                    postData.put("id", listaPendentes.getString("id_"+i));
                                    postData.put("opName", opName);

                                    // Reuses this same method with type 2, so each detail reply
                                    // comes back later through this listener's tipo == 2 branch.
                                    sendRequest(postData, 2);


                                }

                            } else if(tipo == 2){

                                // The id comes from the top level of the reply and the amounts
                                // from payment_details, each divided by 100, so 500 becomes 5.0.
                                JSONObject payment = response.getJSONObject("payment_details");

                                Pendentes pendente = new Pendentes(response.getString("id"), payment.getDouble("amount") / 100, payment.getDouble("inserted") / 100, payment.getDouble("rest") / 100);
                                pendentes.add(pendente);


                            }

                        }catch (Exception e){
                            System.out.println(e.getMessage());
                        }
                        // Runs after every reply, including the listing reply before any details
                        // arrive, so the view is first empty and then grows. A type 3 reply
                        // matches neither branch and only rebuilds the view.
                        setPendentesAdapter(pendentes);

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(ListarPedidosPendentesActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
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
     * The adapter receives the pendentes field rather than lista; every shown caller passes that
     * same field.
     */
    public void setPendentesAdapter(List<Pendentes> lista){

        PendetesRvAdapter pendetesRvAdapter = new PendetesRvAdapter(this, pendentes, this);
        pendeterv.setLayoutManager(new LinearLayoutManager(this));
        pendeterv.setAdapter(pendetesRvAdapter);



    }

    /**
     * Saving with neither option checked shows a toast and leaves the dialog open. Both options
     * read the row at pendentes index position - 1. The return option also finishes and restarts
     * this activity, so onCreate reloads the list; the partial option leaves the current list as
     * it is.
     */
    @Override
    public void onPendenteClick(int position) {


        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_retirar_pagamento, null);

        RadioButton parcial = dialogView.findViewById(R.id.rb_parcial);
        RadioButton devolver = dialogView.findViewById(R.id.rb_devolver);
        Button btnGuardar = dialogView.findViewById(R.id.btn_Guardar);

        dialogBuilder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parcial.isChecked()){
                    anulamento = 1;
                    id = pendentes.get(position-1).getId();
                    listarPendentes(2);
                    alertDialog.dismiss();
                } else if(devolver.isChecked()){
                    anulamento = 2;
                    id = pendentes.get(position-1).getId();
                    listarPendentes(2);
                    alertDialog.dismiss();

                    finish();
                    Intent intent = new Intent(ListarPedidosPendentesActivity.this, ListarPedidosPendentesActivity.class);
                    startActivity(intent);


                } else {
                    Toast.makeText(ListarPedidosPendentesActivity.this, "Tem de escolher uma das duas opções", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Home and payments start their screens and finish this one. The pending item is the current
     * screen, so it does nothing. Returning true lets the item display as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                Intent intent;
                switch (item.getItemId()){
                    case R.id.nav_home:
                        intent = new Intent(ListarPedidosPendentesActivity.this, Administracao_maquina_Ecash.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.nav_pagamentos:
                        intent = new Intent(ListarPedidosPendentesActivity.this, ListarPagamentosActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.nav_pendentes:
                        break;
                }
                return true;
            };

    /**
     * After the default back handling, Administracao_maquina_Ecash is started explicitly, so back
     * from here leads there.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(ListarPedidosPendentesActivity.this, Administracao_maquina_Ecash.class);
        startActivity(intent);
        finish();
    }

}
