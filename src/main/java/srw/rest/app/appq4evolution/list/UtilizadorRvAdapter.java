/*
 * Shows a list of users in a RecyclerView, with one extra header row at the top and, on every
 * other row, icons to edit or remove that user. Remove asks for confirmation, edit opens a dialog
 * for email and role, and that dialog can open a second dialog for a new password. Each action
 * checks for a network connection, then POSTs a JSON body with Volley. When the server answers
 * with "error" equal to "0", the host Activity is finished and GestaoDeUtilizadorActivity is
 * started again so the list reloads. The fields nif, android_id and cargoEscolha are shared
 * between the dialogs and their click handlers.
 */
package srw.rest.app.appq4evolution.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import srw.rest.app.appq4evolution.GestaoDeUtilizadorActivity;
import srw.rest.app.appq4evolution.R;

/**
 * Adapter positions are one ahead of list indices, because position 0 is the header.
 */
public class UtilizadorRvAdapter extends RecyclerView.Adapter<UtilizadorRvAdapter.UtilizadorViewHolder> {

    /**
     * Must be an Activity, because every success response casts it to Activity to call finish().
     */
    private Context context;

    /**
     * Holds the caller's list itself, not a copy. Row n shows utilizadores.get(n - 1).
     */
    private List<Utilizador> utilizadores;

    //Para editar utilizador
    private Integer cargoEscolha;
    /**
     * Filled in editarUtilizador from Settings.Secure.ANDROID_ID and sent under the "imei" key.
     */
    private String android_id;
    /**
     * Re-read from SharedPreferences before the remove and edit requests are built. The password
     * request reuses whatever value editarUtilizador last stored here.
     */
    private String nif;


    /**
     * Only stores the references; the list is read later on each bind and each click.
     */
    public UtilizadorRvAdapter(Context context, List utilizadores) {
        this.context = context;
        this.utilizadores = utilizadores;
    }

    @NonNull
    @Override
    public UtilizadorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_listar_utilizador, parent, false);
        return new UtilizadorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UtilizadorViewHolder holder, final int position) {
        // A primeira linha é o cabeçalho da lista
        if (position == 0) {
            // The header row reuses the item layout and only swaps in bold column titles.
            holder.nome.setText("Utilizador");
            holder.nome.setTypeface(null, Typeface.BOLD);

            holder.email.setText("Email");
            holder.email.setTypeface(null, Typeface.BOLD);

            holder.cargo.setText("Cargo");
            holder.cargo.setTypeface(null, Typeface.BOLD);

            // The icons are hidden so the header row offers no edit or remove action.
            holder.editar.setVisibility(View.INVISIBLE);
            holder.remover.setVisibility((View.INVISIBLE));

        } else {

            // Subtracts one for the header: with 3 users, getItemCount is 4 and positions 1..3 map
            // to indices 0..2.
            final Utilizador utilizador = utilizadores.get(position - 1);

            holder.nome.setText(utilizador.getUsername());
            holder.email.setText(utilizador.getEmail());
            holder.cargo.setText(utilizador.getCargo());

            // The icons are made visible again because a recycled holder may have been showing the
            // header row.
            holder.editar.setVisibility(View.VISIBLE);
            holder.remover.setVisibility(View.VISIBLE);

        }
        // Listeners are reattached on every bind, so each one captures the position of its latest
        // bind.
        holder.remover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user is looked up when the icon is clicked, using the index captured at bind
                // time.
                final Utilizador utilizador = utilizadores.get(position - 1);
                // Nothing is sent until the user confirms with the positive button.
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.aviso)
                        .setTitle("Remover utilizador")
                        .setMessage("Tem a certeza que quer remover o utilizador " + utilizador.getUsername() + "?")
                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Executado quando da SIM
                                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
                                // Throws NullPointerException if the system returns no
                                // connectivity service.
                                Objects.requireNonNull(conMgr);

                                // The request is sent only when there is an active network that is
                                // both available and connected; otherwise a toast is shown.
                                if (conMgr.getActiveNetworkInfo() != null
                                        && conMgr.getActiveNetworkInfo().isAvailable()
                                        && conMgr.getActiveNetworkInfo().isConnected()) {

                                    // The "nif" key in the "getDominio" preferences file falls
                                    // back to an empty string when it has not been saved.
                                    SharedPreferences preferences = context.getSharedPreferences("getDominio", Context.MODE_PRIVATE);
                                    nif = preferences.getString("nif", "");

                                    // The delete body carries only the username and nif.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("username", utilizador.getUsername());
                                        jsonObject.put("nif", nif);
                                        // Returns at once; the result arrives later in
                                        // apagarItem's Volley callbacks.
                                        apagarItem(jsonObject);
                                    } catch (JSONException e) {
                                        // If building the JSON fails, the error is only printed
                                        // and no request is made.
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                            // Empty handler: the negative button only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                            }
                        })
                        .show();
            }
        });

        // Edit applies the same connectivity check before opening the dialog.
        holder.editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(conMgr);

                if (conMgr.getActiveNetworkInfo() != null
                        && conMgr.getActiveNetworkInfo().isAvailable()
                        && conMgr.getActiveNetworkInfo().isConnected()) {

                    // Converts the adapter position to a list index here, so editarUtilizador and
                    // dialogMudarPassword work with list indices.
                    editarUtilizador(position - 1);
                } else {
                    Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty list still shows the header row.
        return utilizadores.size() + 1;
    }

    /**
     * Caches the row's views once per holder, so binding does no findViewById lookups.
     */
    public static class UtilizadorViewHolder extends RecyclerView.ViewHolder {

        TextView nome, email, cargo;
        ImageView editar, remover;

        public UtilizadorViewHolder(@NonNull View itemView) {
            super(itemView);

            nome = itemView.findViewById(R.id.lista_user);
            email = itemView.findViewById(R.id.lista_email);
            cargo = itemView.findViewById(R.id.lista_cargo);

            editar = itemView.findViewById(R.id.imageEditar);
            remover = itemView.findViewById(R.id.imageApagar);

        }
    }

    /**
     * Takes a list index, not an adapter position. It builds and shows the edit dialog, and its
     * button collects the fields for editarItem.
     */
    public void editarUtilizador(final int pos) {

        Utilizador utilizador = utilizadores.get(pos);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        final View layout_popup = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_editar_utilizador, null);

        SharedPreferences preferences = context.getSharedPreferences("getDominio", Context.MODE_PRIVATE);
        // Refreshes nif so both this dialog and the password dialog opened from it send the
        // current stored value.
        nif = preferences.getString("nif", "");

        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        final EditText email = layout_popup.findViewById(R.id.txtEditarEmail);
        final Spinner cargo = layout_popup.findViewById(R.id.spinnerEditarCargo);
        TextView textMudaPass = layout_popup.findViewById(R.id.textMudaPass);
        // The array order fixes the spinner indices: Administrador 0, Refill 1, Operador 2.
        String[] opcoes = {"Administrador", "Refill", "Operador"};
        final Button btnEditar = layout_popup.findViewById(R.id.btnEditar);

        //Ligação Spinner
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item, opcoes);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        cargo.setAdapter(adapter);

        //Get email atual
        email.setText(utilizador.getEmail());

        // Set para por o cargo do utilizador selecionado
        if (utilizador.getCargo().equals("Administrador")) {
            cargo.setSelection(cargoEscolha = 0);
        } else if (utilizador.getCargo().equals("Refill")) {
            cargo.setSelection(cargoEscolha = 1);
        } else if (utilizador.getCargo().equals("Operador")) {
            cargo.setSelection(cargoEscolha = 2);
        }

        dialogBuilder.setView(layout_popup);
        AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces cargoEscolha with a value from 1 to 3 taken from the spinner's current
                // label. For example, choosing "Refill" (index 1) sends permissoes "2".
                escolherCargo(cargo.getSelectedItem());

                JSONObject jsonObject = new JSONObject();

                try {
                    // Fields this dialog does not edit are sent as empty strings.
                    jsonObject.put("nome", "");
                    jsonObject.put("morada", "");
                    jsonObject.put("local", "");
                    jsonObject.put("codpostal", "");
                    jsonObject.put("nif", nif);
                    jsonObject.put("email", email.getText().toString());
                    jsonObject.put("telefone", "");
                    // The role is sent as a string, for example "3" for Operador.
                    jsonObject.put("permissoes", String.valueOf(cargoEscolha));
                    jsonObject.put("username", utilizador.getUsername());
                    // The device ANDROID_ID read when the dialog opened is sent under the "imei"
                    // key.
                    jsonObject.put("imei", android_id);

                    // The dialog is not dismissed here; on success the whole Activity is finished
                    // and restarted.
                    editarItem(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the password dialog for the same user on top of the edit dialog, which stays open.
        textMudaPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMudarPassword(pos);
            }
        });

    }

    /**
     * Maps a spinner label to a permission code: Administrador 1, Refill 2, Operador 3. Any other
     * label leaves cargoEscolha unchanged.
     */
    public void escolherCargo(Object cargoTemp) {

        String cargo = cargoTemp.toString();
        switch (cargo) {
            case "Administrador":
                cargoEscolha = 1;
                break;
            case "Refill":
                cargoEscolha = 2;
                break;
            case "Operador":
                cargoEscolha = 3;
                break;
        }
    }

    /**
     * Builds a new RequestQueue on every call and sends the edit body as a JSON POST.
     */
    public void editarItem(JSONObject json) {
        RequestQueue queue = Volley.newRequestQueue(context);

        String URL = "https://backend.example/Q4EVOLUTION/srwecash/phpLogin/BOUpdateRegisto.php";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success means the response string "error" is exactly "0". A missing "error"
                    // key throws JSONException, which the catch below only prints.
                    if (response.getString("error").equals("0")) {
                        Toast.makeText(context, "Utilizador atualizado com sucesso", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                        // Finishing and then restarting the user-management Activity is how the
                        // list gets fresh data; the adapter itself is not updated.
                        Intent intent = new Intent(context, GestaoDeUtilizadorActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Erro a atualizar dados", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, so the user sees no message.
                    System.out.println(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors are only printed to stdout; no toast is shown.
                System.out.println(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The JSON content type is set explicitly on the request headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonRequest);

    }

    /**
     * Same request pattern as editarItem. It is called only after the remove dialog is confirmed,
     * with a username and nif body.
     */
    public void apagarItem(JSONObject json) {
        RequestQueue queue = Volley.newRequestQueue(context);

        String URL = "https://backend.example/Q4EVOLUTION/srwecash/phpLogin/BOApagaUtilizador.php";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // On success the Activity is restarted, so the removed row disappears by
                    // reloading rather than by editing the list.
                    if (response.getString("error").equals("0")) {
                        Toast.makeText(context, "Utilizador removido com sucesso", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, GestaoDeUtilizadorActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Erro ao remover", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonRequest);

    }

    /**
     * The position parameter is a list index, already reduced by one in the edit listener.
     */
    public void dialogMudarPassword(final int position) {
        final Utilizador utilizador = utilizadores.get(position);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View layout_popup = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_editar_password, null);

        final EditText newPassword = layout_popup.findViewById(R.id.txtEditPassword);
        final EditText confirmPassword = layout_popup.findViewById(R.id.txtEditPassConfirm);

        final Button btnEditarPassword = layout_popup.findViewById(R.id.btnEditarPassword);

        dialogBuilder.setView(layout_popup);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btnEditarPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String passwordVar = newPassword.getText().toString();
                String cpasswordVar = confirmPassword.getText().toString();

                // The request is sent only when both fields match exactly. Two empty fields also
                // count as a match and send an empty password.
                if (passwordVar.equals(cpasswordVar)) {

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("username", utilizador.getUsername());
                        // Re-reads the first field rather than reusing passwordVar; both hold the
                        // same text at this point.
                        jsonObject.put("password", newPassword.getText().toString());
                        // Uses the nif that editarUtilizador stored before opening this dialog.
                        jsonObject.put("nif", nif);

                        atualizarPassword(jsonObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a mismatch the dialog stays open so the user can retype.
                    Toast.makeText(context, "A password introduzida não está igual", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same POST pattern as editarItem, with a username, password and nif body.
     */
    public void atualizarPassword(JSONObject json) {
        RequestQueue queue = Volley.newRequestQueue(context);

        String URL = "https://backend.example/Q4EVOLUTION/srwecash/phpLogin/BORecuperaPass.php ";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in the other requests, only "error" equal to "0" counts as success, and
                    // that success restarts the Activity.
                    if (response.getString("error").equals("0")) {
                        Toast.makeText(context, "Password atualizada com sucesso", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, GestaoDeUtilizadorActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Erro ao editar a password", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonRequest);

    }
}
