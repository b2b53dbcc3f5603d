/*
 * Shows one table as a card in a RecyclerView list and, when the card is tapped, moves on to the
 * next screen based on the table's state. Each bind shows the item's image, its description and
 * "Fechada" or "Aberta" with a matching card colour, and it replaces the click listener. Tapping a
 * closed table starts AbrirMesasActivity. Tapping an open table first checks the network, then
 * queries the database directly for that table's latest open order and starts InfoMesasV2Activity
 * with the order's year, code and number. requestMesasLast fetches the same data over HTTP with
 * Volley. Both request methods use the Dialog created in setTextViews and read ccCustoMesa, so a
 * bind and a click must come first.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.AbrirMesasActivity;
import srw.rest.app.appq4evolution.InfoMesasV2Activity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.models.Mesas;

public class MesasViewHolder extends RecyclerView.ViewHolder{

    /**
     * Overwritten on every bind, so these public fields always hold the values of the item bound
     * most recently.
     */
    public String descricao, codigo_centro_custo;

    /**
     * Fixed at construction and passed on unchanged as the iTitle, iCodCCPrin and iCodTipo extras
     * to whichever activity a click starts.
     */
    private String mTitle, mCodCCPrin, mCodTipo;
    private TextView tvDescricao, tvSaldo, tvAvisos;
    public CardView cardView;
    private ImageView ivMesa;
    private Dialog myDialog;
    private Context context;

    private JSONArray contasArray;

    /**
     * The click listener reads this field when the tap happens. Because each bind sets it and
     * replaces the listener together, it always matches the bound item.
     */
    private String estado;

    private RequestQueue requestQueue;
    private Connection con;
    /**
     * Document key of the order found by the database query. These are reset to null before each
     * query and then copied into the activity extras.
     */
    private String anodoc, doccod, numdoc;

    /**
     * Set in the click handler just before the query. Both request methods send this field as
     * iCodCC, not their ccCusto parameter, so it stays null until the first tap on an open table.
     */
    String ccCustoMesa;
    /**
     * Computed once when the class is initialised, so later changes to what ApiUrls returns do not
     * reach this URL.
     */
    private final static String URL_Last = ApiUrls.getUrlGetDocumentosLastAberto(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    /**
     * Looks up the card's views once. The context is then used for the dialog, toasts, preferences
     * and starting activities.
     */
    public MesasViewHolder(View itemView, Context ctx, String mTitle, String mCodCCPrin, String mCodTipo){
        super(itemView);

        context = ctx;

        cardView = itemView.findViewById(R.id.cardViewMesas);
        tvDescricao = itemView.findViewById(R.id.textViewDescricao);
        tvSaldo = itemView.findViewById(R.id.textViewSaldo);
        tvAvisos = itemView.findViewById(R.id.textViewAvisos);
        ivMesa = itemView.findViewById(R.id.imageLogo);

        this.mTitle = mTitle;
        this.mCodCCPrin = mCodCCPrin;
        this.mCodTipo = mCodTipo;
    }

    /**
     * Called on each bind. It makes a new Dialog every time and the Volley queue on the first
     * bind, and it replaces the click listener so the listener captures the current Mesas item.
     */
    public void setTextViews(Mesas mesas) {

        myDialog = new Dialog(context);
        // Created only on the first bind and then reused on rebinds. Only requestMesasLast sends
        // requests through it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);

        byte[] imagem_pequena = mesas.getImagem_pequena();
        // A null image array throws at .length. Bytes that do not decode give a null Bitmap, which
        // leaves the image view empty.
        Bitmap bm = BitmapFactory.decodeByteArray(imagem_pequena, 0, imagem_pequena.length);
        ivMesa.setImageBitmap(bm);
        estado = mesas.getEstado();
        codigo_centro_custo = mesas.getCodigo_centro_custo();
        descricao = mesas.getDescricao();
        tvDescricao.setText(descricao);

        // Any value other than "F" shows as Aberta; a null state throws here. The click switch
        // only handles "A", so a value such as "X" shows Aberta but leads to the error toast.
        if(estado.equals("F")) {
            tvSaldo.setText("Fechada");
            cardView.setCardBackgroundColor(Color.parseColor("#0AA3AF"));
        } else {
            tvSaldo.setText("Aberta");
            cardView.setCardBackgroundColor(Color.parseColor("#b0d133"));
        }

        tvAvisos.setVisibility(View.INVISIBLE);

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Written before the state is checked, so the cost centre is stored even when the
                // network check fails or the state is unknown.
                SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("mesas", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("cod_centro_custo", mesas.getCodigo_centro_custo().replace("", ""));
                editor.apply();

                switch(estado) {
                    case "A":

                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Throws at once if the connectivity service is not available, instead of
                        // failing inside the check below.
                        Objects.requireNonNull(cm);
                        if(!(cm.getActiveNetworkInfo() == null) && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
                            ccCustoMesa = mesas.getCodigo_centro_custo();
                            try {
                                // Query errors are caught inside the method. What arrives here is
                                // an SQLException from the finally block's close, or from code
                                // outside the method's inner try.
                                requestMesasLastSql(ccCustoMesa);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case "F":
                        Intent intentAbrirMesa = new Intent(context, AbrirMesasActivity.class);
                        // Needed so the activity can be started from a context that is not an
                        // Activity.
                        intentAbrirMesa.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentAbrirMesa.putExtra("iTitle", mTitle)
                                .putExtra("iCodCCPrin", mCodCCPrin)
                                .putExtra("iCodCC", mesas.getCodigo_centro_custo())
                                .putExtra("iCodTipo", mCodTipo);
                        context.startActivity(intentAbrirMesa);
                        break;

                    default:
                        Toast.makeText(context, "Ocorreu um erro. Tente novamente!", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        });
    }


    /**
     * Runs on the calling thread: it shows a blocking loading dialog, opens a connection, reads
     * the newest matching order, then dismisses the dialog and starts InfoMesasV2Activity.
     * setTextViews must have run first, because myDialog is created there.
     */
    public void requestMesasLastSql(String ccCusto) throws SQLException {

        myDialog.setContentView(R.layout.loading);

        // A transparent window background makes only the loading layout visible.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog cannot be cancelled, so the user cannot close it before the result or the
        // error path dismisses it.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        // A new connection is opened on each call and closed in the finally block below.
        con = ConecaoFB.con();

        // Most recent open order document of this cost centre that still has unbilled quantities
        String sql = "select first 1 D.ANO_DOCUMENTO, D.CODIGO_DOCUMENTO, D.NUMERO_DOCUMENTO " +
                "from DOCUMENTOS_CABECALHOS D " +
                "where D.CODIGO_DOCUMENTO = (select CO.VALOR from CONFIGURACAO CO where CO.PARAMETRO = 'REST_DOC_PEDIDO') " +
                "and D.CODIGO_CENTRO_CUSTO = ? " +
                "and (D.CODIGO_ESTADO_DOCUMENTO_SAFT is null or D.CODIGO_ESTADO_DOCUMENTO_SAFT <> 'A') " +
                "and ((select cast(coalesce(sum(DLL.QUANTIDADE), 0) as numeric(12,2)) from DOCUMENTOS_LINHAS DLL where DLL.ANO_DOCUMENTO_BASE = D.ANO_DOCUMENTO and DLL.CODIGO_DOCUMENTO_BASE = D.CODIGO_DOCUMENTO and DLL.NUMERO_DOCUMENTO_BASE = D.NUMERO_DOCUMENTO) " +
                "< (select cast(coalesce(sum(DLL2.QUANTIDADE), 0) as numeric(12,2)) from DOCUMENTOS_LINHAS DLL2 where DLL2.ANO_DOCUMENTO = D.ANO_DOCUMENTO and DLL2.CODIGO_DOCUMENTO = D.CODIGO_DOCUMENTO and DLL2.NUMERO_DOCUMENTO = D.NUMERO_DOCUMENTO)) " +
                "order by D.AUDIT_DATA_INICIAL desc " +
                " ";

        // The loop keeps the last row, and "first 1" limits the result to one row. With no match
        // the three fields stay null, and the activity still starts with those values.
        try(PreparedStatement st = con.prepareStatement(sql))
        {
            // Binds the table's cost centre to the query's only placeholder.
            st.setString(1, ccCusto);
            ResultSet rs = st.executeQuery();
            // The reset stops a document found on an earlier tap from being sent again when this
            // query finds no row.
            anodoc = doccod = numdoc = null;
            while(rs.next()){
                anodoc = rs.getString("ANO_DOCUMENTO");
                doccod = rs.getString("CODIGO_DOCUMENTO");
                numdoc = rs.getString("NUMERO_DOCUMENTO");
            }
            myDialog.dismiss();

            Intent intentInfoContas = new Intent(context, InfoMesasV2Activity.class);
            intentInfoContas.putExtra("iTitle", mTitle)
                    .putExtra("iCodCC", ccCustoMesa)
                    .putExtra("iCodCCPrin", mCodCCPrin)
                    .putExtra("iCodTipo", mCodTipo)
                    .putExtra("iCodDoc", doccod)
                    .putExtra("iDocAno", anodoc)
                    .putExtra("iDocNum", numdoc);
            context.startActivity(intentInfoContas);

        } catch (SQLException | NullPointerException info) {
            // A null connection (ConecaoFB.con() failed) throws NullPointerException in
            // prepareStatement, and is handled like a failed query.
            Log.d("info", info.toString());
            myDialog.dismiss();
            Toast.makeText(context, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
        } finally {
            // Runs on success and on failure alike. If closing fails, the SQLException goes to the
            // caller, which is the click handler.
            if (con != null) con.close();
        }

    }

    /**
     * The HTTP path: it posts {"rssDocumentos":{"ccCusto":…,"codigo_documento":"RCM"}} to URL_Last
     * and handles the reply on Volley's callback. If a document comes back, the first one is
     * passed to InfoMesasV2Activity. Like the SQL path, it needs myDialog and requestQueue from
     * setTextViews.
     */
    public void requestMesasLast(String ccCusto) {

        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject object = new JSONObject();

        // If a put fails, the error is only printed and the request is still sent with whatever
        // the object holds.
        try {
            JSONObject filtros = new JSONObject();
            filtros.put("ccCusto", ccCusto);
            filtros.put("codigo_documento", "RCM");

            object.put("rssDocumentos", filtros);

            Log.d("situational", ccCusto);
            Log.d("situational", "RCM");
        } catch(JSONException e) {
            e.printStackTrace();
        }

        Log.d("contas", object.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_Last, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.toString();

                    // Success is found by searching the serialised reply for the text "error":0,
                    // not by reading the field. For example, {"error":0,"data":{…}} passes.
                    if (str.contains("\"error\":0")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject rssContas = data.getJSONObject("rssDocumentos");
                        JSONObject contasList = rssContas.getJSONObject("documentosList");

                        contasArray = contasList.getJSONArray("documentos");

                        // An empty array serialises as "[]", so no documents leads to the "not
                        // found" toast.
                        if(contasArray.toString().contains("[]")) {
                            myDialog.dismiss();
                            Toast.makeText(context, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                        } else {
                            myDialog.dismiss();
                            Intent intentInfoContas = new Intent(context, InfoMesasV2Activity.class);
                            intentInfoContas.putExtra("iTitle", mTitle)
                                    .putExtra("iCodCC", ccCustoMesa)
                                    .putExtra("iCodCCPrin", mCodCCPrin)
                                    .putExtra("iCodTipo", mCodTipo)
                                    .putExtra("iCodDoc", contasArray.getJSONObject(0).getString("codigo_documento"))
                                    .putExtra("iDocAno", contasArray.getJSONObject(0).getString("ano_documento"))
                                    .putExtra("iDocNum", contasArray.getJSONObject(0).getString("numero_documento"));
                            context.startActivity(intentInfoContas);
                        }
                    } else {
                        // Any other reply is shown to the user in full inside the toast.
                        myDialog.dismiss();
                        Toast.makeText(context, "Erro: " + str, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A missing key or a wrong type anywhere in the data path ends up here, and
                    // the dialog is dismissed after the message.
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    System.out.println(e.getMessage());
                    myDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only close the dialog; the user sees no message.
                System.out.println(error.getMessage());
                myDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String cookie = preferences.getString("session", "");

                if (!cookie.equals("")) {
                    headers.put("Cookie", cookie);
                }

                return headers;
            }
        };
        requestQueue.add(request);

    }
}
