/*
 * Lists Clientes as cards, and a long press on a card opens a menu dialog with edit and remove.
 * Edit writes the pressed client's fields to the "clientes" SharedPreferences and starts
 * EditarClientesActivity. Remove asks for confirmation, then posts the client code as JSON to the
 * delete endpoint through a Volley queue. When the reply contains "error":0, it removes that
 * client from the list and notifies the RecyclerView. The client fields and the dialog are adapter
 * fields shared by all rows, so they always describe the latest long press.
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

import androidx.annotation.NonNull;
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

import srw.rest.app.appq4evolution.EditarClientesActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.models.Clientes;
import srw.rest.app.appq4evolution.viewholders.ClientesViewHolder;

public class ClientesAdapter extends RecyclerView.Adapter<ClientesViewHolder> {

   private List<Clientes> clientesList;
   private Context context;
   /**
    * Created lazily on the first long press and shared by every later delete request.
    */
   private RequestQueue requestQueue;

   /**
    * Holds the latest menu dialog. The confirm and cancel handlers dismiss whatever this field
    * holds when they run.
    */
   private Dialog myDialog;

   /**
    * Overwritten on each long press. The edit and remove handlers read them when clicked, so they
    * carry the last pressed client's values.
    */
   private String cod_terceiro;
   private String nome;
   private String morada;
   private String local;
   private String cod_postal;
   private String contribuinte;
   private String telefone;
   private String email;

   public ClientesAdapter(Context context, List<Clientes> clientesList) {
      this.clientesList = clientesList;
      this.context = context;
   }

   @NonNull
   @Override
   public ClientesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.cardview_clientes, parent, false);
      return new ClientesViewHolder(view, context);
   }

   @Override
   public void onBindViewHolder(final @NonNull ClientesViewHolder holder, int position) {

      // The long-press listener is attached again on every bind, so it always reads the holder's
      // current values.
      holder.setTextViews(clientesList.get(position));

      holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {

            cod_terceiro = holder.codigo_terceiro;
            nome = holder.nome;
            morada = holder.morada;
            local = holder.local;
            cod_postal = holder.codigo_postal;
            contribuinte = holder.num_contribuinte;
            telefone = holder.telefone;
            email = holder.email;
            // The pressed client itself, found again in the list when the server confirms its
            // removal, even if this holder has been rebound meanwhile.
            final Clientes cliente = clientesList.get(holder.getAdapterPosition());

            // Builds the request queue on the first long press and reuses it afterwards.
            if (requestQueue == null) {
               requestQueue = Volley.newRequestQueue(context);
            }

            // A new menu dialog is built on every long press.
            myDialog = new Dialog(context);
            myDialog.setContentView(R.layout.menu_items);

            TextView txtEditar = myDialog.findViewById(R.id.textViewEditar);
            TextView txtRemover = myDialog.findViewById(R.id.textViewRemover);

            txtEditar.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                  // These keys are written to the "clientes" preference file before
                  // EditarClientesActivity starts.
                  SharedPreferences sharedPreferences = context.getSharedPreferences("clientes", Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = sharedPreferences.edit();
                  editor.putString("cod_terceiro", cod_terceiro);
                  editor.putString("nome", nome);
                  editor.putString("morada", morada);
                  editor.putString("local", local);
                  editor.putString("cod_postal", cod_postal);
                  editor.putString("contribuinte", contribuinte);
                  editor.putString("telefone", telefone);
                  editor.putString("email", email);
                  // apply updates the in-memory preferences at once and writes to disk in the
                  // background.
                  editor.apply();

                  context.startActivity(new Intent(context, EditarClientesActivity.class));
                  myDialog.dismiss();
               }
            });

            txtRemover.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                  // The delete request is sent only after the positive button of this confirmation
                  // is pressed.
                  new AlertDialog.Builder(context)
                          .setIcon(R.drawable.aviso)
                          .setTitle(R.string.remover_cliente_title)
                          .setMessage(R.string.remover_cliente_message)
                          .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int whichButton) {

                                myDialog.dismiss();

                                // Builds the body {"rssTerceiros":{"cTerceiro":<cod_terceiro>}}. A
                                // JSONException is only printed, and the request is still sent.
                                JSONObject postData = new JSONObject();
                                try {
                                   JSONObject rssTerceiros = new JSONObject();
                                   rssTerceiros.put("cTerceiro", cod_terceiro);
                                   postData.put("rssTerceiros", rssTerceiros);

                                } catch (JSONException ex) {
                                   ex.printStackTrace();
                                }

                                // The delete URL is built on each confirmation from the domain and
                                // port held by ApiUrls.
                                String DELETE_URL = ApiUrls.getUrlDeleteTerceiros(ApiUrls.getDOMINIO(), ApiUrls.getPort());

                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, DELETE_URL, postData,
                                        new Response.Listener<JSONObject>() {
                                           @Override
                                           public void onResponse(JSONObject response) {
                                              try {
                                                 String output = response.toString();

                                                 // Success is judged by the substring "error":0 in
                                                 // the serialized reply. For example, {"error":0}
                                                 // removes the row, while {"error":1} shows the error
                                                 // toast.
                                                 if (output.contains("\"error\":0")) {

                                                    // The position is that of the pressed client now,
                                                    // read once, so the notify calls get the same one.
                                                    int posicao = clientesList.indexOf(cliente);
                                                    // If the client is no longer in the list, indexOf
                                                    // gives -1 and remove throws. The catch below only
                                                    // prints that exception.
                                                    clientesList.remove(posicao);
                                                    notifyItemRemoved(posicao);
                                                    // Rebinds the rows from the removed position to the
                                                    // end, so they show their new positions.
                                                    notifyItemRangeChanged(posicao, clientesList.size());

                                                    Toast.makeText(context, "Cliente removido com sucesso!", Toast.LENGTH_LONG).show();

                                                 } else {
                                                    // Any other reply is shown in full in the toast, and
                                                    // the list stays unchanged.
                                                    Toast.makeText(context, "Erro: " + output, Toast.LENGTH_LONG).show();
                                                 }

                                              } catch (Exception e) {
                                                 System.out.println(e.getMessage());
                                              }
                                           }
                                        },
                                        new Response.ErrorListener() {
                                           @Override
                                           public void onErrorResponse(VolleyError error) {
                                              // Network and HTTP failures are only printed, and
                                              // the list stays unchanged.
                                              System.out.println(error.getMessage());
                                           }
                                        }) {
                                   @Override
                                   public Map<String, String> getHeaders() {
                                      // Sends the JSON content type with a UTF-8 charset as an
                                      // explicit header.
                                      Map<String, String> headers = new HashMap<>();
                                      headers.put("Content-Type", "application/json; charset=utf-8");
                                      return headers;
                                   }
                                };

                                // Runs asynchronously, and Volley delivers the listeners on the
                                // main thread, where list and adapter changes are made.
                                requestQueue.add(jsonObjectRequest);


                             }
                          }).setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        // Cancelling also closes the menu, and no request is sent.
                        myDialog.dismiss();
                     }
                  }).show();

               }
            });

            // A transparent window background lets only the menu layout's own background show.
            Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.show();

            // Returning false leaves the long press unconsumed.
            return false;
         }
      });


   }

   @Override
   public int getItemCount() {
      return clientesList.size();
   }


}
