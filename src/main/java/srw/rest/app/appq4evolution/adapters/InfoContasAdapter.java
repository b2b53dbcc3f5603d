/*
 * Backs a RecyclerView of an account's document lines, and the constructor used fixes one of three
 * modes. In editing mode each row can be removed from the server, or have its quantity and
 * observations changed there; listing mode adds a header row and shows read-only description,
 * quantity and price; splitting mode moves one unit of a tapped row into the local to-pay table.
 * Click handlers copy the row's product code and line number into shared fields and create the
 * queue and dialogs that removerProduto, ShowPopup and updateProduto read afterwards. Both server
 * calls post a JSON "rssDocumentos" object with the document year, code and number plus the
 * session cookie, and count a reply containing "error":0 as success. On success the lines reload
 * through the InfoContasActivity host, or by rebuilding the account fragment of an
 * InfoContasV2Activity.
 */
package srw.rest.app.appq4evolution.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import org.apache.commons.math3.util.Precision;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.InfoContasActivity;
import srw.rest.app.appq4evolution.InfoContasFragment;
import srw.rest.app.appq4evolution.InfoContasV2Activity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.ContasDatabase;
import srw.rest.app.appq4evolution.models.InfoContas;
import srw.rest.app.appq4evolution.viewholders.InfoContasViewHolder;

/**
 * The two Boolean flags pick the mode: separar true means splitting, listar true means listing,
 * and both false means editing.
 */
public class InfoContasAdapter extends RecyclerView.Adapter<InfoContasViewHolder> {


    private Context context;
    /**
     * Holds the list object handed in by the caller, so removals, unit moves and the clear in
     * recarregar change that same list.
     */
    private List<InfoContas> infoMesasList;
    private List<Item_a_pagar> itemapagars = new ArrayList<>();
    /**
     * Built once when the class loads, from the domain and port that ApiUrls returns at that
     * moment.
     */
    private static final String URL = ApiUrls.getUrlDeleteDocumentosContas(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    /**
     * Set by the row click handlers just before the remove or update request is built, so they
     * always hold the line of the most recently clicked row.
     */
    private String cod_produto, numero_linha;
    private RequestQueue requestQueue;
    private static final String URL_UPDATE = ApiUrls.getUrlUpdateDocLinhaContas(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    private RequestQueue requestQueue2;
    /**
     * myDialog holds the quantity popup and myDialogLoading the blocking spinner shown during the
     * update; each edit click makes new instances of both.
     */
    private Dialog myDialog, myDialogLoading;
    /**
     * Spinner choices in display order; the selected index maps straight into this array, so index
     * 8 sends "0.5".
     */
    private String quantidades[] = {"1", "2", "3", "4", "5", "6", "7", "8", "0.5"};
    private String quantidade, observacoes, iva, mTitle, mCodCC, CodCC, total_preco, CodDoc, AnoDoc, NumDoc;
    /**
     * This counter counts the items sent to the to-pay table; the table numbers them itself.
     */
    private int itensEnviados = 0;
    /**
     * Starts true, so any constructor that does not set it to false yields splitting mode.
     */
    private Boolean separar = true;
    private Boolean listar = false;


    /**
     * Editing mode: separar is cleared and listar keeps false, so rows get the remove button and
     * the edit popups.
     */
    public InfoContasAdapter(Context context, List<InfoContas> infoMesasList, String CodCC, String CodDoc,
                             String AnoDoc, String NumDoc, String mTitle, String mCodCC) {
        separar = false;
        this.infoMesasList = infoMesasList;
        this.context = context;
        this.CodCC = CodCC;
        this.CodDoc = CodDoc;
        this.AnoDoc = AnoDoc;
        this.NumDoc = NumDoc;
        this.mCodCC = mCodCC;
        this.mTitle = mTitle;
    }

    /**
     * Splitting mode: separar is not assigned here and keeps its initial true, and listar stays
     * false.
     */
    public InfoContasAdapter(Context context, List<InfoContas> infoMesasList, Boolean separar, String CodCC, String CodDoc,
                             String AnoDoc, String NumDoc, String mTitle, String mCodCC) {
        this.infoMesasList = infoMesasList;
        this.context = context;
        this.CodCC = CodCC;
        this.CodDoc = CodDoc;
        this.AnoDoc = AnoDoc;
        this.NumDoc = NumDoc;
        this.mCodCC = mCodCC;
        this.mTitle = mTitle;
    }

    /**
     * Listing mode: listar is set to true whatever value is passed, which adds the header row and
     * hides the edit controls.
     */
    public InfoContasAdapter(Context context, List<InfoContas> infoMesasList, String CodCC, String CodDoc,
                             String AnoDoc, String NumDoc, String mTitle, String mCodCC, boolean listar) {
        this.separar = false;
        this.listar = true;
        this.infoMesasList = infoMesasList;
        this.context = context;
        this.CodCC = CodCC;
        this.CodDoc = CodDoc;
        this.AnoDoc = AnoDoc;
        this.NumDoc = NumDoc;
        this.mCodCC = mCodCC;
        this.mTitle = mTitle;
    }


    @NonNull
    @Override
    public InfoContasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
        View v = LayoutInflater.from(context).inflate(R.layout.info_mesas_items, parent, false);
        return new InfoContasViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoContasViewHolder holder, int position) {


        // In listing mode the positions are offset by the header row, so the text is filled in
        // further down from position - 1 instead.
        if (!listar) {
            holder.setTextViews(infoMesasList.get(position));
        }

        if (!separar) {
            if (!listar) {
                // The remove button only asks for confirmation; nothing is sent until the positive
                // button is pressed.
                holder.btnRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the line identity into shared fields that removerProduto reads
                        // when it builds the request body.
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        // removerProduto adds its request to this queue, so it must be created
                        // before the dialog can be confirmed.
                        requestQueue = Volley.newRequestQueue(context);
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.aviso)
                                .setTitle(R.string.remover_title)
                                .setMessage(R.string.remover_message)
                                .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                        Objects.requireNonNull(connectivityManager);
                                        // Sends the request only when an active network exists and
                                        // is both available and connected; otherwise the user just
                                        // gets a toast.
                                        if (connectivityManager.getActiveNetworkInfo() != null &&
                                                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                                                connectivityManager.getActiveNetworkInfo().isConnected()) {
                                            // The position is read when the dialog is confirmed,
                                            // so rows moved since binding are still handled
                                            // correctly.
                                            // The screen reloads the lines once the reply has come.
                                            removerProduto(holder.getAdapterPosition());
                                        } else {
                                            Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                })
                                .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .show();
                    }
                });
                // Tapping the quantity, dish, price, observations or unit text all open the same
                // popup for this row, after storing its line identity and making new dialogs and a
                // new queue for updateProduto.
                holder.tvQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        myDialog = new Dialog(context);
                        myDialogLoading = new Dialog(context);
                        requestQueue2 = Volley.newRequestQueue(context);
                        ShowPopup();
                    }
                });

                holder.tvPrato.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        myDialog = new Dialog(context);
                        myDialogLoading = new Dialog(context);
                        requestQueue2 = Volley.newRequestQueue(context);
                        ShowPopup();
                    }
                });

                holder.tvPreco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        myDialog = new Dialog(context);
                        myDialogLoading = new Dialog(context);
                        requestQueue2 = Volley.newRequestQueue(context);
                        ShowPopup();
                    }
                });
                holder.tvObservacoes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        myDialog = new Dialog(context);
                        myDialogLoading = new Dialog(context);
                        requestQueue2 = Volley.newRequestQueue(context);
                        ShowPopup();
                    }
                });
                holder.tvUnidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cod_produto = holder.codigo_produto;
                        numero_linha = holder.numero_linha;
                        myDialog = new Dialog(context);
                        myDialogLoading = new Dialog(context);
                        requestQueue2 = Volley.newRequestQueue(context);
                        ShowPopup();
                    }
                });
            } else {
                // Position 0 is the header row: bold column titles at size 25, in fixed widths of
                // 300, 180 and 120 pixels.
                if (position == 0) {
                    holder.tvPrato.setText("Prato");
                    holder.tvPrato.setTypeface(null, Typeface.BOLD);
                    holder.tvPrato.setTextColor(Color.parseColor("#000000"));
                    holder.tvPrato.setTextSize(25);
                    holder.tvPrato.setLayoutParams(new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder.tvPrato.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.tvQuantidade.setText("Quantidade");
                    holder.tvQuantidade.setTypeface(null, Typeface.BOLD);
                    holder.tvQuantidade.setTextColor(Color.parseColor("#000000"));
                    holder.tvQuantidade.setTextSize(25);
                    holder.tvQuantidade.setLayoutParams(new LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder.tvQuantidade.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.tvPreco.setText("Preço");
                    holder.tvPreco.setTypeface(null, Typeface.BOLD);
                    holder.tvPreco.setTextColor(Color.parseColor("#000000"));
                    holder.tvPreco.setTextSize(25);
                    holder.tvPreco.setLayoutParams(new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder.tvPreco.setGravity(Gravity.CENTER_HORIZONTAL);

                } else {
                    // Data rows are shifted by one for the header, so position 3 shows list entry
                    // 2.
                    InfoContas infoMesas = infoMesasList.get(position - 1);
                    holder.tvPrato.setText(infoMesas.getDescricao());
                    holder.tvPrato.setTextColor(Color.parseColor("#000000"));
                    holder.tvPrato.setTextSize(20);
                    holder.tvPrato.setLayoutParams(new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder.tvPrato.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.tvQuantidade.setText(String.valueOf(infoMesas.getQuantidade()));
                    holder.tvQuantidade.setTextColor(Color.parseColor("#000000"));
                    holder.tvQuantidade.setTextSize(20);
                    holder.tvQuantidade.setLayoutParams(new LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder.tvQuantidade.setGravity(Gravity.CENTER_HORIZONTAL);
                    holder.tvPreco.setText(String.valueOf(infoMesas.getValor()));
                    holder.tvPreco.setTextColor(Color.parseColor("#000000"));
                    holder.tvPreco.setTextSize(20);
                    holder.tvPreco.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // Set INVISIBLE rather than GONE, so the hidden views still keep their space in
                // the row.
                holder.btnRemover.setVisibility(View.INVISIBLE);
                holder.tvUnidade.setVisibility(View.INVISIBLE);
                holder.tvObservacoes.setVisibility(View.INVISIBLE);
            }
        } else {

            // Splitting mode: no remove button, and a tap on the whole row moves one unit.
            holder.btnRemover.setVisibility(View.INVISIBLE);
            holder.lista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("DEBUG", String.valueOf(position));
                    // Each tap moves exactly one unit into the to-pay table. The unit price is the
                    // row total divided by its quantity, and id 0 lets the database number the
                    // item. For example, 12.00 for 4 units stores 3.00.
                    Item_a_pagar item_a_pagar = new Item_a_pagar(CodCC, 1.0, infoMesasList.get(position).getValor() / infoMesasList.get(position).getQuantidade(), infoMesasList.get(position).getUnidade(),
                            infoMesasList.get(position).getCodigo_produto(), infoMesasList.get(position).getDescricao(), 0,
                            infoMesasList.get(position).getNumero_linha(), AnoDoc, CodDoc, NumDoc);
                    // Each tap writes straight to the local ContasDatabase through its DAO, with
                    // no confirmation, and there is no undo in this adapter.
                    ContasDatabase.getInstance(context).mesasDao().insert(item_a_pagar);
                    // Bumped once per unit moved; this adapter never reads the count.
                    itensEnviados = itensEnviados + 1;
                    // Takes one unit off the visible row, or drops the row if it was the last
                    // unit.
                    removeItem(holder.getAdapterPosition());
                }
            });


        }
    }

    @Override
    public int getItemCount() {


        // Listing mode reports one more item than the list holds, to make room for the header at
        // position 0.
        if (!listar) {
            return infoMesasList.size();
        } else {
            // one extra row for the header shown when listing
            return infoMesasList.size() + 1;
        }
    }

    /**
     * Splits one unit off a row. When quantity minus one is zero or less the row is removed and
     * the whole list is refreshed, so a quantity of 1 or 0.5 removes the row.
     */
    public void removeItem(int position) {
        if (infoMesasList.get(position).getQuantidade() - 1 <= 0) {
            infoMesasList.remove(position);
            notifyDataSetChanged();
        } else {
            // Otherwise the price drops by one unit's share and the quantity by one; preco and
            // quantidade are read but not used.
            double preco = infoMesasList.get(position).getValor();
            double quantidade = infoMesasList.get(position).getQuantidade();
            // Takes the unit price (total over quantity) off the total. For example 12.00 for 4
            // units gives 12.00 - 3.00 = 9.00.
            double resultado = infoMesasList.get(position).getValor() - (infoMesasList.get(position).getValor() / infoMesasList.get(position).getQuantidade());
            // Rounded to two decimals, so 10.00 for 3 units becomes 6.67 rather than 6.666…
            double result = Precision.round(resultado, 2);
            infoMesasList.get(position).setValor(result);
            infoMesasList.get(position).setQuantidade(infoMesasList.get(position).getQuantidade() - 1);
            // Only this row is redrawn, since its position and the other rows are unchanged.
            notifyItemChanged(position);
        }
    }

    /**
     * Deletes one document line on the server, found by year, document code, document number,
     * product code and line number. pos is the adapter position to drop from the list once the
     * reply confirms.
     */
    private void removerProduto(final int pos) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", AnoDoc);
            rssDocumentos.put("codigo_documento", CodDoc);
            rssDocumentos.put("numero_documento", NumDoc);
            // cod_produto and numero_linha come from the last remove click, not from pos.
            rssDocumentos.put("codigo_produto", cod_produto);
            rssDocumentos.put("numero_linha", numero_linha);
            jsonObject.put("rssDocumentos", rssDocumentos);
            Log.d("remP", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POST through Volley; both listeners run on the main thread, so they may touch the list
        // and show toasts.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposta = response.toString();
                    // Success is found by text search of the serialized reply, so any reply
                    // containing "error":0 counts, wherever that pair appears.
                    if (resposta.contains("\"error\":0")) {
                        Toast.makeText(context.getApplicationContext(), "Produto removido com sucesso!", Toast.LENGTH_LONG).show();
                        // Removes the row locally and animates its removal before the reload.
                        infoMesasList.remove(pos);
                        notifyItemRemoved(pos);
                        // Clears and reloads only when the host is InfoContasActivity;
                        // reabrirConta below handles the other host.
                        recarregar();
                        Log.d("remP", "Depois: " + infoMesasList.size());
                        Log.d("remP", resposta);
                        // The server has removed this line: the account pane reloads.
                        reabrirConta();
                    } else {
                        // Any other reply is shown raw in the toast.
                        Toast.makeText(context.getApplicationContext(), "Erro: " + resposta, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here is only printed; the user gets no toast and the row stays.
                System.out.println(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends JSON and, when a session is stored under "session" in the "user"
                // preferences, adds it as the Cookie header; with no session the request goes
                // without a cookie.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String session = sharedpreferences.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };
        // Needs requestQueue, which the remove click handler creates before the dialog opens.
        requestQueue.add(request);
    }

    /**
     * Builds the quantity and observations popup. The spinner choice is written to "quantidade",
     * and OK sends the update; its reply reloads the lines.
     */
    private void ShowPopup() {
        // Uses the dialog made by the click handler; calling this before a click has set myDialog
        // would fail on null.
        myDialog.setContentView(R.layout.menu_quantidade);
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Button btnOK = myDialog.findViewById(R.id.buttonOK);
        Spinner spinnerQuantidade = myDialog.findViewById(R.id.spinnerQuantidade);
        EditText etObservacoes = myDialog.findViewById(R.id.observacoesText);
        // Only this listener writes quantidade. If it has not fired, the field keeps whatever it
        // held before, possibly null or a value picked for another row.
        spinnerQuantidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posicao, long l) {
                quantidade = quantidades[posicao];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Lists the entries of quantidades in order, so spinner indexes match array indexes one to
        // one.
        ArrayAdapter<String> quantidadeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, quantidades);
        quantidadeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuantidade.setAdapter(quantidadeAdapter);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the observations only when OK is pressed; an empty field sends an empty
                // string.
                observacoes = etObservacoes.getText().toString();

                // The popup closes before the request starts, and the loading dialog then takes
                // its place.
                myDialog.dismiss();
                updateProduto();
            }
        });
        // Clears the window background so that only the layout's own shape is visible.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Shows a loading dialog that cannot be cancelled by the user, then posts the new quantity and
     * observations for the current line. Both the reply and a network error dismiss the dialog.
     */
    private void updateProduto() {
        // updateProduto must run after a click has created myDialogLoading and requestQueue2;
        // ShowPopup calls it only from OK.
        myDialogLoading.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialogLoading.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Blocks back-press and outside taps, so the dialog goes away only through one of the
        // listeners below.
        myDialogLoading.setCancelable(false);
        myDialogLoading.setCanceledOnTouchOutside(false);
        myDialogLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject rssDocumentos = new JSONObject();
            rssDocumentos.put("ano_documento", AnoDoc);
            rssDocumentos.put("codigo_documento", CodDoc);
            rssDocumentos.put("numero_documento", NumDoc);
            rssDocumentos.put("numero_linha", numero_linha);
            rssDocumentos.put("codigo_produto", cod_produto);
            // The quantity goes as the chosen spinner string, such as "0.5", and observations as
            // typed.
            rssDocumentos.put("quantidade", quantidade);
            rssDocumentos.put("observacoes", observacoes);
            jsonObject.put("rssDocumentos", rssDocumentos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("Teste Unidade", "" + jsonObject);
        Log.d("Teste apagarmesa2: ", String.valueOf(jsonObject));
        // Sent through requestQueue2, which is separate from the queue that removal uses.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_UPDATE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resposta = response.toString();
                    // Same substring test for success as in removal; both branches dismiss the
                    // loading dialog first.
                    if (resposta.contains("\"error\":0")) {
                        myDialogLoading.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Produto atualizado com sucesso!", Toast.LENGTH_LONG).show();
                        // Reloads the lines through whichever host is active, as after a removal.
                        recarregar();
                        reabrirConta();
                    } else {
                        myDialogLoading.dismiss();
                        Toast.makeText(context.getApplicationContext(), "Erro: " + resposta, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // An exception in the success path is printed, and the loading dialog may stay
                    // open because its dismissal was skipped.
                    System.out.println(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
                // Unlike removal, a network error here also closes the loading dialog and tells
                // the user.
                myDialogLoading.dismiss();
                Toast.makeText(context.getApplicationContext(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences sharedpreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String session = sharedpreferences.getString("session", "");
                if (!session.equals("")) {
                    headers.put("Cookie", session);
                }
                return headers;
            }
        };

        requestQueue2.add(jsonObjectRequest);

    }

    /**
     * The InfoContasActivity host, which has no account fragment to replace, reloads its lines.
     */
    private void recarregar() {
        // Does nothing for any other host. Clearing first empties the visible list until
        // requestPedidos fills it again.
        if (context instanceof InfoContasActivity) {
            infoMesasList.clear();
            notifyDataSetChanged();
            ((InfoContasActivity) context).requestPedidos();
        }
    }

    /**
     * Rebuilds the account fragment with the same document arguments so the screen reloads the
     * lines. InfoContasActivity has no such fragment: recarregar reloads it.
     */
    private void reabrirConta() {
        // Passes the same document and title arguments the account fragment needs to load this
        // account again.
        Bundle args = new Bundle();
        args.putString("iCodCCPrin", mCodCC);
        args.putString("iCodCC", CodCC);
        args.putString("iTitle", mTitle);
        args.putString("iCodDoc", CodDoc);
        args.putString("iDocAno", AnoDoc);
        args.putString("iDocNum", NumDoc);
        // Returns before any fragment work for InfoContasActivity, which reloads through
        // recarregar instead.
        if (context instanceof InfoContasActivity) return;
        // For any other host the underlying activity must be an InfoContasV2Activity, otherwise
        // the cast in unwrapContas throws.
        InfoContasV2Activity unwrap = unwrapContas(context);
        InfoContasFragment fragment = new InfoContasFragment();
        fragment.setArguments(args);
        // Removes the current fragment in the container first, in its own commit, then puts a new
        // fragment there. This throws if the container has no fragment, because remove gets null.
        unwrap.getSupportFragmentManager().beginTransaction().remove(unwrap.getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta)).commit();
        unwrap.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta, fragment).commit();
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity, so a wrapped context from
     * a themed inflater still resolves to the host.
     */
    private static InfoContasV2Activity unwrapContas(Context context) {
        // Stops at the first Activity, or at a context that is neither an Activity nor a wrapper;
        // the cast below then fails for anything that is not an InfoContasV2Activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (InfoContasV2Activity) context;
    }
}
