/*
 * Shows the lines of one table's open document, lets the user reload them, and offers buttons to
 * close the table, go to payment or go back to the table list. onCreateView copies the argument
 * bundle into fields and wires the buttons. onResume then empties produtosList and calls
 * requestPedidos. requestPedidos posts the cost centre and document keys with the stored session
 * cookie, and on success replaces the document keys with those of the first returned line.
 * updateProdutosList then fills the list shared with the adapter, sums the total and stores it.
 * fecharMesa posts a close request and, on success, returns to MesasActivity.
 */
package srw.rest.app.appq4evolution;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.models.InfoMesas;

public class InfoMesasAnularFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to every adapter built here, so clearing or appending to it
     * changes what the RecyclerView shows once it is notified.
     */
    private List<InfoMesas> produtosList;
    private InfoMesasAdapter adapter;
    private AdapterView.OnItemClickListener mListener;
    private RequestQueue requestQueue;
    private TextView total;
    private Button btnPagamento, btnRefresh, btnBack;
    private String mTitle, mCodCCPrin, mCodTipo;
    private SwipeRefreshLayout swipeContainer;
    private Dialog myDialog;
    /**
     * Holds the documentos array of the last successful response; requestPedidos sets it before
     * calling updateProdutosList, which reads it and needs it non-null.
     */
    private JSONArray produtosArray;
    /**
     * Role level read from the "user" preferences, defaulting to 0 when absent; only values of 1
     * or less may close a table.
     */
    private int cargo;


    private String conCodCentroCusto;
    /**
     * Sum of the rounded valor fields of the loaded lines, without multiplying by quantity; it
     * stays 0.0 until a load adds at least one line.
     */
    private double valorTotal = 0.0;

    /**
     * Start with the values from the arguments, then take the values of the first line of each
     * non-empty response, so the buttons pass on the server's keys.
     */
    private String anoDoc = "", codDoc = "", numDoc = "";

    public InfoMesasAnularFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info_mesas, container, false);


        // The arguments bundle must be set and carry these keys. A missing bundle throws
        // here, and a missing key leaves the field null, which is then sent as is in the request
        // body.
        Bundle b = getArguments();
        conCodCentroCusto = b.getString("iCodCC");
        anoDoc = b.getString("iDocAno");
        codDoc = b.getString("iCodDoc");
        numDoc = b.getString("iDocNum");
        mTitle = b.getString("iTitle");
        mCodTipo = b.getString("iCodTipo");
        mCodCCPrin = b.getString("iCodCCPrin");

        total = v.findViewById(R.id.total_mesa);
        btnPagamento = v.findViewById(R.id.buttonPagamento);
        btnRefresh = v.findViewById(R.id.btnRefresh);
        btnBack = v.findViewById(R.id.buttonVoltarMesas);
        // One dialog serves as the loading overlay for every reload; requestPedidos resets its
        // content each time.
        myDialog = new Dialog(getActivity());
        produtosList = new ArrayList<InfoMesas>();
        recyclerView = v.findViewById(R.id.recyclerViewPedidos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        requestQueue = Volley.newRequestQueue(getActivity());

        SharedPreferences pref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Read once when the view is created, so a role change in the preferences only applies
        // after the view is rebuilt.
        cargo = pref.getInt("cargo", 0);


        Button btnFechar = v.findViewById(R.id.buttonFecharMesa);

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // For example, cargo 2 only shows the toast, while 0 or 1 (including a missing
                // value) sends the close request.
                if (cargo > 1){
                    Toast.makeText(getActivity(), "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();
                }else {
                    fecharMesa();
                }            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first and MesasActivity is started from the application
                // context, which is why FLAG_ACTIVITY_NEW_TASK is added. The main cost centre is
                // passed as iCodCC, so the table list opens on it rather than on this table.
                getActivity().finish();
                Intent intent = new Intent(getActivity().getApplicationContext(), MesasActivity.class);
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.putExtra("iCodTipo", mCodTipo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().getApplicationContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the current fields rather than the original arguments, so the new
                // fragment asks for the document keys taken from the last response.
                Bundle bundle = new Bundle();
                bundle.putString("iCodCCPrin", mCodCCPrin);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iTitle", mTitle);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iCodTipo", mCodTipo);
                // The result is discarded, so this call only matters for the cast it performs. It
                // throws ClassCastException if the view is not hosted inside an
                // InfoMesasAnularActivity.
                unwrap(view.getContext());


                Fragment myFragment = new InfoMesasAnularFragment();
                myFragment.setArguments(bundle);
                // Two separate transactions: the first removes whatever fragment sits in the
                // container and the second puts the new instance there; both commits run
                // asynchronously.
                getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta)).commit();

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta, myFragment).commit();


            }
        });

        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screen receives the total as it stands at click time, together with
                // the current document keys.
                Intent in = new Intent(getActivity(), MostrarPedidoAcitivity.class);
                Bundle extras = new Bundle();
                extras.putDouble("valor_total", valorTotal);
                extras.putString("iCodCC", conCodCentroCusto);
                extras.putString("iCodDoc", codDoc);
                extras.putString("iDocAno", anoDoc);
                extras.putString("iDocNum", numDoc);
                extras.putString("iCodTipo", mCodTipo);
                in.putExtras(extras);
                startActivity(in);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });



        swipeContainer = v.findViewById(R.id.swipeContainer);
        // The swipe gesture starts disabled and onRefresh disables it again, so reloads come from
        // onResume and the refresh button.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(true);
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                assert cm != null;
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A network counts as usable only when there is an active one that reports both
                // available and connected.
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isAvailable() &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    // Emptied first because updateProdutosList appends to the list instead of
                    // replacing it.
                    produtosList.clear();
                    requestPedidos();
                    swipeContainer.isShown();
                } else {
                    Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();

                    // Without a connection the user is sent to the login screen.
                    Intent backintent = new Intent(getActivity(), LoginActivity.class);

                    startActivity(backintent);

                }


            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        return v;
    }

    /**
     * Runs on first display and whenever the fragment comes back, for example after the payment
     * screen closes. The list is cleared first so the reload does not add the lines a second time.
     */
    @Override
    public void onResume() {
        super.onResume();
        produtosList.clear();
        requestPedidos();
    }
    /**
     * Sends only the cost centre, wrapped as {"rssDocumentos":{"ccCusto":...}}. A failed request
     * or a failing response handler is only printed, so the user sees nothing in those cases.
     */
    public void fecharMesa() {

        JSONObject fecha = new JSONObject();
        String fechar_url = ApiUrls.getUrlFechar(ApiUrls.getDOMINIO(), ApiUrls.getPort());
        try {
            JSONObject mesa = new JSONObject();
            mesa.put("ccCusto", conCodCentroCusto);
            fecha.put("rssDocumentos", mesa);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("fechar", ""+fecha);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, fechar_url, fecha, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String res = jsonObject.toString();

                    // Success is judged by searching the serialized response for the text
                    // "error":0, not by reading the field.
                    if (res.contains("\"error\":0")) {
                        produtosList.clear();
                        Toast.makeText(getActivity(), "Mesa fechada com sucesso!", Toast.LENGTH_LONG).show();
                        // The current activity is finished and MesasActivity is started with the
                        // main cost centre, the same way the back button does.
                        getActivity().finish();
                        Intent in = new Intent(getActivity(), MesasActivity.class);
                        in.putExtra("iTitle", mTitle);
                        in.putExtra("iCodTipo", mCodTipo);
                        in.putExtra("iCodCC", mCodCCPrin);
                        in.putExtra("iCodTipo", mCodTipo);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(in);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else
                    {
                        Toast.makeText(getActivity(), "Erro: " + res, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }) {

            // The content type is always sent; the Cookie header is added only when a non-empty
            // session string is saved under "session" in the "user" preferences.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                String sid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                        .getString("session", "");
                if(!sid.equals(""))
                    headers.put("Cookie", sid);
                return headers;
            }


        };

        requestQueue.add(request);
    }

    /**
     * Loads the lines of the current document and shows a non-cancellable loading dialog until a
     * response or error path dismisses it.
     */
    public void requestPedidos() {

        // The dialog cannot be cancelled by back or by touches outside it. Each branch of the
        // response and error listeners below dismisses it, directly or through updateProdutosList.
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject produtos = new JSONObject();
        try {

            JSONObject pedidos = new JSONObject();
            // The request body has the form
            // {"rssDocumentos":{"ccCusto","ano_documento","codigo_documento","numero_documento"}}.
            pedidos.put("ccCusto", conCodCentroCusto);
            pedidos.put("ano_documento", anoDoc);
            pedidos.put("codigo_documento", codDoc);
            pedidos.put("numero_documento", numDoc);

            produtos.put("rssDocumentos", pedidos);

            Log.d("situational", conCodCentroCusto);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("pedidoos", produtos.toString());

        String pedidos_url = ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, pedidos_url, produtos, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String res = jsonObject.toString();
                    // The same text-match success test as in fecharMesa.
                    if (res.contains("\"error\":0")) {

                        // The expected response path is
                        // data.rssDocumentos.documentosList.documentos. A missing level throws,
                        // and the catch below closes the dialog and shows the error.
                        JSONObject documentosList = jsonObject.getJSONObject("data").getJSONObject("rssDocumentos").getJSONObject("documentosList");

                        produtosArray = documentosList.getJSONArray("documentos");
                        // An empty array serializes as [], so it takes this branch; so does any
                        // array whose text contains [] anywhere.
                        if (produtosArray.toString().contains("[]")) {
                            swipeContainer.setRefreshing(false);
                            // An adapter over the empty list clears any rows still shown before
                            // the message appears.
                            adapter = new InfoMesasAdapter(getActivity(), produtosList,conCodCentroCusto, mTitle,mCodCCPrin,codDoc,anoDoc,numDoc,mCodTipo);
                            recyclerView.setAdapter(adapter);
                            myDialog.dismiss();
                            Toast.makeText(getActivity(), "Não existem pedidos para esta mesa!", Toast.LENGTH_LONG).show();
                        } else {



                            // Only the first line is read for the keys, and it overwrites the
                            // fields that the adapter, refresh and payment use from now on.
                            anoDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("ano_documento");
                            codDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("codigo_documento");
                            numDoc = documentosList.getJSONArray("documentos").getJSONObject(0).getString("numero_documento");

                            // The adapter is attached while the list is still empty;
                            // updateProdutosList then appends to the list and notifies each
                            // position.
                            adapter = new InfoMesasAdapter(getActivity(), produtosList, conCodCentroCusto, mTitle,mCodCCPrin, codDoc, anoDoc, numDoc,mCodTipo);
                            recyclerView.setAdapter(adapter);
                            updateProdutosList();

                        }
                    } else {
                        myDialog.dismiss();
                        // The server's message that the table has no unbilled orders is kept
                        // silent; any other failure text is shown as a toast.
                        if(!res.contains("Nao existem pedidos por facturar nesta mesa.")){
                            Toast.makeText(getActivity(), "Erro: " + res, Toast.LENGTH_LONG).show();
                        }
                        // The payment button is disabled and greyed. setBackgroundResource
                        // replaces the grey colour set just before it.
                        btnPagamento.setEnabled(false);
                        btnPagamento.setTextColor(Color.WHITE);
                        btnPagamento.setBackgroundColor(Color.GRAY);
                        btnPagamento.setBackgroundResource(R.drawable.rounded_button_nocolor);

                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    myDialog.dismiss();
                    // A missing level in the response, or an error while building the adapter,
                    // ends here, so the dialog still closes.
                    Toast.makeText(getActivity(), "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                myDialog.dismiss();
                Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                String sid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                        .getString("session", "");
                if(!sid.equals(""))
                    headers.put("Cookie", sid);
                return headers;
            }


        };

        requestQueue.add(request);
    }
    /**
     * For each element, it builds an InfoMesas with valor rounded to two decimals and appends it.
     * It then recomputes the total over the whole list, shows it, saves it and dismisses the
     * dialog, so the final values cover every line that parsed. Example: lines with valor 2.50
     * (quantity 2) and 1.20 (quantity 1) give a total of 3.70.
     */
    public void updateProdutosList() {

        for (int i = 0; i < produtosArray.length(); i++) {
            try {
                JSONObject produtosData = produtosArray.getJSONObject(i);
                // getString and getDouble throw when a key is missing. The catch below then skips
                // that line, closes the dialog and the loop goes on with the next element.
                InfoMesas produtosModel = new InfoMesas(produtosData.getString("codigo_produto"),
                        produtosData.getString("produto"), produtosData.getString("numero_linha")
                        , produtosData.getDouble("quantidade"), Precision.round(produtosData.getDouble("valor"), 2),
                        produtosData.getString("observacoes"),
                        produtosData.getString("unidade_medida"));
                String nameproduto = produtosData.getString("produto");
                produtosList.add(produtosModel);
                // Reset on each pass so the inner loop sums the whole list from scratch instead of
                // adding earlier totals again.
                valorTotal = 0.0;

                int produtoSize = produtosList.size();
                for (int j = 0; j < produtosList.size(); j++) {
                    double valor = produtosList.get(j).getValor();
                    double quantidade = produtosList.get(j).getQuantidade();
                    valorTotal += valor;
                }
                int productosSIZE = produtosList.size();


                // String.format uses the device's default locale, so the decimal separator can
                // differ, for example "Total: 3,70€" under a Portuguese locale.
                total.setText("Total: " + String.format("%.2f", valorTotal) + "€");


                SharedPreferences prefs = getActivity().getSharedPreferences("mesas", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Saved in the "mesas" preferences under the cost-centre code as key, in
                // Double.toString form, for example "3.7".
                editor.putString(conCodCentroCusto, Double.toString(valorTotal));
                editor.apply();

                swipeContainer.setRefreshing(false);
                // Lets touches reach the activity window again if FLAG_NOT_TOUCHABLE was set on
                // it.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                myDialog.dismiss();


            } catch (Exception e) {
                myDialog.dismiss();
                e.printStackTrace();
            } finally {
                // refresh the current item
                adapter.notifyItemChanged(i);

            }
        }


    }

    /**
     * Follows getBaseContext through ContextWrapper layers until it reaches an Activity or a
     * context that is not a wrapper, then casts. A null context passes through and yields null.
     * Any other final type throws ClassCastException.
     */
    private static InfoMesasAnularActivity unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (InfoMesasAnularActivity) context;
    }

}
