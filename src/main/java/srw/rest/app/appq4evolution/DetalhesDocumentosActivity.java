/*
 * Fetches the line items of one document from a remote service and shows them in a list. onCreate
 * reads the document's year, code and number from the "documentos" preferences. It binds a
 * RecyclerView to a list that the adapter shares, then calls requestDetalhesDocumento when a
 * network is available. That method POSTs the three values with the stored session cookie while a
 * modal loading dialog is shown. The response either hides the column headers and shows a toast
 * when nothing was found, or calls updateDetalhesList to turn each JSON element into a
 * DetalhesDocumentos row; every listener path dismisses the dialog.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.DetalhesDocumentosAdapter;
import srw.rest.app.appq4evolution.models.DetalhesDocumentos;

public class DetalhesDocumentosActivity extends AppCompatActivity {

    /**
     * Built once, when the activity object is created, from the domain and port that ApiUrls
     * supplies.
     */
    private final String URL = ApiUrls.getProcuraDocLinha(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    private Dialog myDialog;

    /**
     * Set by the response handler before updateDetalhesList runs, since that method reads it
     * without a null check.
     */
    private JSONArray detalhesDocumentosArray;
    /**
     * The adapter receives this same list instance, so rows appear by appending here and then
     * notifying the adapter.
     */
    private List<DetalhesDocumentos> detalhesDocumentosList;
    private DetalhesDocumentosAdapter adapter;
    private RequestQueue requestQueue;

    /**
     * These three values are sent unchanged in the request body; each is an empty string when the
     * preference was never stored.
     */
    private String conAnoDocumento;
    private String conCodDocumento;
    private String conNumDocumento;

    /**
     * These header views are made invisible when the service returns no lines.
     */
    private TextView tvCodigoProduto;
    private TextView tvDescricao;
    private TextView tvQuantidade;
    private TextView tvValor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_documentos);

        // A single dialog is created here and reused each time requestDetalhesDocumento runs.
        myDialog = new Dialog(this);

        detalhesDocumentosList = new ArrayList<>();

        tvCodigoProduto = findViewById(R.id.textViewCodigoProduto);
        tvDescricao = findViewById(R.id.textViewProduto);
        tvQuantidade = findViewById(R.id.textViewQuantidade);
        tvValor = findViewById(R.id.textViewValor);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewDetalhesDocumentos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DetalhesDocumentosAdapter(this, detalhesDocumentosList);
        recyclerView.setAdapter(adapter);

        requestQueue = Volley.newRequestQueue(this);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("documentos", Context.MODE_PRIVATE);
        conAnoDocumento = sharedPref.getString("ano_documento", "");
        conCodDocumento = sharedPref.getString("codigo_documento", "");
        conNumDocumento = sharedPref.getString("numero_documento", "");

        // Without a network no request is made and the dialog is never shown, so the list stays
        // empty.
        if (Validation.hasNetwork(this)) {
                requestDetalhesDocumento();
        } else {
                Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

    } //onCreate


    public void requestDetalhesDocumento() {
        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be closed by back or by an outside touch, so only the listeners below
        // remove it.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject requestBody = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever was
        // put before the failure.
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", conAnoDocumento);
            rssDocumentos.put("codigo_documento", conCodDocumento);
            rssDocumentos.put("numero_documento", conNumDocumento);

            // The resulting body looks like
            // {"rssDocumentos":{"ano_documento":…,"codigo_documento":…,"numero_documento":…}}.
            requestBody.put("rssDocumentos", rssDocumentos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.v("Teste Unidade", "Aparece");
        Log.d("Teste Mesa1: ", String.valueOf(requestBody));


        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                URL,
                requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String tempResponse = response.toString();

                            // Success is decided by a text match on the whole serialized response,
                            // not by reading a field; on a match the
                            // data.rssDocumentos.documentosList path must exist, or the catch
                            // below handles the throw.
                            if (tempResponse.contains("\"error\":0")) {
                                JSONObject documentos = response.getJSONObject("data")
                                        .getJSONObject("rssDocumentos")
                                        .getJSONObject("documentosList");

                                detalhesDocumentosArray = documentos.getJSONArray("documentos");

                                // An empty array serializes as "[]", so the no-results case takes
                                // this branch.
                                if (detalhesDocumentosArray.toString().contains("[]")) {
                                    tvCodigoProduto.setVisibility(View.INVISIBLE);
                                    tvDescricao.setVisibility(View.INVISIBLE);
                                    tvQuantidade.setVisibility(View.INVISIBLE);
                                    tvValor.setVisibility(View.INVISIBLE);
                                    myDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),"Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                                } else {
                                    // The list is filled before the dialog closes, so the rows are
                                    // in place when the screen becomes usable.
                                    updateDetalhesList();
                                    myDialog.dismiss();
                                }
                            }
                            else {
                                myDialog.dismiss();
                                // Any response without the success marker is shown to the user in
                                // full as the error text.
                                Toast.makeText(getApplicationContext(), "Erro: " + tempResponse, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            System.out.println (e.getMessage ());
                            myDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures only close the dialog and print the message;
                        // no toast is shown.
                        myDialog.dismiss();
                        System.out.println (error.getMessage ());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                String session = getSharedPreferences("user", Context.MODE_PRIVATE).getString("session", "");
                if (!session.equals(""))
                    params.put("Cookie", session);
                return params;
            }
        };

        // Adding the request starts it asynchronously, and Volley delivers both listeners on the
        // main thread.
        requestQueue.add(request);
    } //requestDetalhesDocumento

    public void updateDetalhesList() {
        // An element with a missing key or a non-numeric quantidade or valor is printed and
        // skipped, and the loop continues with the next one.
        for(int i = 0; i < detalhesDocumentosArray.length(); i++){
            try {
                JSONObject documento = detalhesDocumentosArray.getJSONObject(i);

                DetalhesDocumentos detalhesDocumentos = new DetalhesDocumentos(
                        documento.getString("codigo_produto"),
                        documento.getString("produto"),
                        documento.getDouble("quantidade"),
                        documento.getDouble("valor")
                );
                detalhesDocumentosList.add(detalhesDocumentos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for each index whether or not that element was added to the list.
                adapter.notifyItemChanged(i);
            }
        } //for
    } //updateDetalhesList

} //DetalhesDocumentosActivity
