/*
 * Lists products as cards and, on a long press, opens a small menu to edit or remove the pressed
 * product. The long press copies the holder's product fields into adapter fields, which the menu's
 * handlers read later. Editing passes those values through the "produtos" shared preferences to
 * EditarProdutosActivity. Removing asks for confirmation, then posts the product code to the
 * delete endpoint through a Volley queue created on first use. Only a server reply containing
 * error 0 takes the product out of the list and animates its removal; any other reply shows a
 * refusal toast.
 */
package srw.rest.app.appq4evolution.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.EditarProdutosActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.models.ListarProdutos;
import srw.rest.app.appq4evolution.viewholders.ListarProdutosViewHolder;

public class ListarProdutosAdapter extends RecyclerView.Adapter<ListarProdutosViewHolder> {

    /**
     * The delete endpoint is built once per adapter from the configured domain and port.
     */
    private final String URL = ApiUrls.getUrlDeleteProduto(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private List<ListarProdutos> listarProdutosList;
    private Context context;
    private Dialog myDialog;

    /**
     * These hold the values of the most recently long-pressed product. Each long press overwrites
     * them, and the edit and remove handlers read them when clicked, not when the menu opened.
     */
    private String cod_produto, descricao,
            iva, unidade_medida, cod_barras,
            inativo, preco;

    // --------------------
    //   REQUEST
    // --------------------
    private RequestQueue requestQueue;

    /**
     * The list is kept by reference, so a confirmed removal also changes the caller's list.
     */
    public ListarProdutosAdapter(Context context, List<ListarProdutos> listarProdutosList) {
        this.listarProdutosList = listarProdutosList;
        this.context = context;
    }

    @Override
    public ListarProdutosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cardview_listar_produtos, parent, false);
        return new ListarProdutosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListarProdutosViewHolder holder, final int position) {
        // Binding only fills the text. The long-press listener below is attached again on every
        // bind and captures the holder, not the position.
        holder.setTextViews(listarProdutosList.get(position));

        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                cod_produto = holder.codigo_produto;
                descricao = holder.descricao;
                iva = holder.iva;
                unidade_medida = holder.unidade_medida;
                cod_barras = holder.cod_barras;
                inativo = holder.inativo;
                preco = holder.preco;
                // The pressed product itself, found again in the list when the server confirms its
                // removal, even if this holder has been rebound meanwhile.
                final ListarProdutos produto = listarProdutosList.get(holder.getAdapterPosition());

                /* REQUEST */
                if (requestQueue == null) {
                    // The queue is tied to the adapter's context and reused by later removals.
                    requestQueue = Volley.newRequestQueue(context);
                }
                // A new dialog is created on every long press; the request queue only on the first.
                myDialog = new Dialog(context);
                // menu_items must contain textViewEditar and textViewRemover; otherwise
                // findViewById returns null and the listener calls below throw.
                myDialog.setContentView(R.layout.menu_items);
                TextView textViewEditar = myDialog.findViewById(R.id.textViewEditar);
                TextView textViewRemover = myDialog.findViewById(R.id.textViewRemover);

                textViewEditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product goes to the editor through the "produtos" preferences; note
                        // the key "inactivo" differs in spelling from the field name.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("produtos", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("cod_produto", cod_produto);
                        editor.putString("descricao", descricao);
                        editor.putString("iva", iva);
                        editor.putString("unidade_medida", unidade_medida);
                        editor.putString("cod_barras", cod_barras);
                        editor.putString("inactivo", inativo);
                        editor.putString("preco", preco);
                        // apply writes to disk in the background, but the in-memory values are
                        // visible at once to the editor activity when it reads the same
                        // preferences in this process.
                        editor.apply();
                        context.startActivity(new Intent(context, EditarProdutosActivity.class));
                        myDialog.dismiss();
                    }
                });

                textViewRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second confirmation dialog stands between the menu and the network
                        // call, and the menu stays open until either button is pressed.
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.aviso)
                                .setTitle(R.string.remover_title)
                                .setMessage(R.string.remover_message)
                                .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The menu closes before the request is sent, so the reply
                                        // arrives with no dialog showing.
                                        myDialog.dismiss();

                                        // The body sent is {"rssProdutos":{"cProduto":code}}; for
                                        // code P01 it is {"rssProdutos":{"cProduto":"P01"}}. If
                                        // cod_produto is null, JSONObject.put drops the key and
                                        // rssProdutos goes out empty.
                                        JSONObject postData = new JSONObject();
                                        JSONObject rssProdutos = new JSONObject();
                                        try {

                                            rssProdutos.put("cProduto", cod_produto);
                                            postData.put("rssProdutos", rssProdutos);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, URL, postData,
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {

                                                        try {
                                                            // Success is a plain text match on the serialized
                                                            // reply. {"error":0} removes the row, while
                                                            // {"error":1} or a reply with no error key shows the
                                                            // refusal toast.
                                                            if (response.toString().contains("\"error\":0")) {
                                                                // The pressed product's current position is used
                                                                // because rows may have moved since binding.
                                                                int posicao = listarProdutosList.indexOf(produto);
                                                                // If the product is no longer in the list, indexOf
                                                                // gives -1 and remove throws. The catch below then
                                                                // only prints the message, and the list and rows
                                                                // stay as they were.
                                                                listarProdutosList.remove(posicao);
                                                                ListarProdutosAdapter.this.notifyItemRemoved(posicao);
                                                                // This rebinds the rows from the removed position
                                                                // onward, passing the remaining size as the count.
                                                                ListarProdutosAdapter.this.notifyItemRangeChanged(posicao, listarProdutosList.size());
                                                                Toast.makeText(context, R.string.remocao_bem_sucedida, Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(context, R.string.remocao_negada, Toast.LENGTH_LONG).show();
                                                            }

                                                        } catch (Exception e) {
                                                            // Errors raised while handling the reply go only to
                                                            // standard output; the user sees no toast.
                                                            System.out.println(e.getMessage());
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Network and HTTP failures also only print, leaving
                                                        // the list unchanged and showing the user nothing.
                                                        System.out.println(error.getMessage());
                                                    }
                                                }) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Content-Type", "application/json; charset=utf-8");
                                                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                                                String session = sharedPreferences.getString("session", "");
                                                if (!session.equals("")) {
                                                    headers.put("Cookie", session);
                                                }
                                                return headers;
                                            }
                                        };

                                        // Volley delivers onResponse and onErrorResponse on the
                                        // main thread by default, so the list and the adapter can
                                        // be changed there directly.
                                        requestQueue.add(objectRequest);
                                    }
                                })
                                .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling also closes the menu, so both choices end
                                        // with no dialog open.
                                        myDialog.dismiss();
                                    }

                                })
                                .show();
                    }
                });

                // requireNonNull throws if the dialog has no window. The transparent background
                // leaves only the drawing of menu_items itself visible.
                Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.show();

                // Returning false reports the long press to the view as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listarProdutosList.size();
    }


}
