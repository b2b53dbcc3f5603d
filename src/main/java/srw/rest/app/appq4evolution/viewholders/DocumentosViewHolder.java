/*
 * Binds one document row in a list and connects its buttons to server calls. setTextViews fills
 * the card, decides which controls the document gets, and attaches four click handlers. The card
 * opens a detail screen. Print fetches the document as Base64 text and hands the decoded PDF to
 * the system print service. Refaturar opens the re-invoice screen, and the checkbox posts an annul
 * or un-annul state. The Volley queue, the two dialogs and the field request body live on the
 * holder and are shared by those handlers, so setTextViews must run before any of them can fire.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.math3.util.Precision;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.DetalhesDocumentosActivity;
import srw.rest.app.appq4evolution.InfoMesasAnularActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.models.Documentos;
import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

public class DocumentosViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCodDocumento;
    private TextView tvNumero;
    private TextView tvData;
    private TextView tvNomeTerceiro;
    private TextView tvCodCentroCusto;
    private TextView tvTotal;
    private CardView cardView;
    private Context context;
    /**
     * Both dialogs are replaced with new instances on every bind; loadingDialog is the blocking
     * spinner shown while a print fetch is in flight.
     */
    private Dialog myDialog, loadingDialog;
    /**
     * Holds the raw Base64 text of the last print response; it is reset to empty before each new
     * fetch.
     */
    private String pdf;
    private CheckBox cbAnular;
    private Button imprimirDoc, refaturarDoc;
    private RequestQueue requestQueue;
    /**
     * Request body for the state update, reused across clicks; each click overwrites its single
     * "rssDocumentos" entry instead of building a new object.
     */
    private JSONObject js = new JSONObject();
    /**
     * State-update endpoint, resolved once from ApiUrls when the holder is constructed and kept
     * for its whole life.
     */
    private final String URL = ApiUrls.updateEstadoDocumento(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    /**
     * Looks up each child view once; the context is kept for strings, preferences, system
     * services, dialogs and starting activities.
     */
    public DocumentosViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        cardView = itemView.findViewById(R.id.cardViewDocumentos);
        tvCodDocumento = itemView.findViewById(R.id.textViewCodigoDocumento);
        tvNumero = itemView.findViewById(R.id.textViewNumero);
        tvData = itemView.findViewById(R.id.textViewData);
        tvNomeTerceiro = itemView.findViewById(R.id.textViewNomeTerceiro);
        tvCodCentroCusto = itemView.findViewById(R.id.textViewCodigoCentroCusto);
        tvTotal = itemView.findViewById(R.id.textViewTotal);
        cbAnular = itemView.findViewById(R.id.checkBoxAnular);
        imprimirDoc = itemView.findViewById(R.id.buttonImprimirDocumento);
        refaturarDoc = itemView.findViewById(R.id.buttonRefaturarDocumento);
    }

    public void setTextViews(Documentos documentos) {
        tvCodDocumento.setText(String.format(context.getString(R.string.codigo_documento), documentos.getCodigo_documento()));
        tvNumero.setText(String.format(context.getString(R.string.numero), documentos.getNumero_documento()));
        tvData.setText(String.format(context.getString(R.string.data), documentos.getData_documento()));
        tvNomeTerceiro.setText(String.format(context.getString(R.string.nome_terceiro), documentos.getTerceiro()));
        tvCodCentroCusto.setText(String.format(context.getString(R.string.codigo_centro_custo), documentos.getCodigo_centro_custo()));
        // Tot_doc is parsed as a double, so a non-numeric value throws here. It is rounded half-up
        // to two places and printed with Double's own formatting: "12.345" shows as "Total:
        // 12.35€" and "12.5" as "Total: 12.5€".
        tvTotal.setText("Total: " + Precision.round(Double.valueOf(documentos.getTot_doc()), 2) + "€");

        // Only documents with code "CVD" get the annul checkbox and the re-invoice button;
        // INVISIBLE hides them for other rows but keeps their space in the layout.
        if(documentos.getCodigo_documento().equals("CVD")){
            cbAnular.setVisibility(View.VISIBLE);
            refaturarDoc.setVisibility(View.VISIBLE);
        }else{
            cbAnular.setVisibility(View.INVISIBLE);
            refaturarDoc.setVisibility(View.INVISIBLE);
        }

        // A state containing "N" shows an unticked "Anular" box, and one containing "A" shows a
        // ticked "Anulado" box; "N" is tested first. A state with neither letter leaves the text
        // and tick from whatever row this recycled view showed before.
        if(documentos.getEstado_saft().contains("N")){
            cbAnular.setText("Anular");
            cbAnular.setChecked(false);
        }else if(documentos.getEstado_saft().contains("A")){
            cbAnular.setText("Anulado");
            cbAnular.setChecked(true);
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card passes its document to the detail screen only through the "documentos"
                // preferences (year, code and number), not through Intent extras.
                SharedPreferences.Editor mEditor = context.getSharedPreferences("documentos", Context.MODE_PRIVATE).edit();
                mEditor.putString("ano_documento", documentos.getAno_documento().replace("", ""));
                mEditor.putString("codigo_documento", documentos.getCodigo_documento().replace("", ""));
                mEditor.putString("numero_documento", documentos.getNumero_documento().replace("", ""));
                mEditor.apply();

                Intent intent = new Intent(context, DetalhesDocumentosActivity.class);
                context.startActivity(intent);
            }
        });

        myDialog = new Dialog(context);
        loadingDialog = new Dialog(context);
        // The holder's Volley queue is created on its first bind and kept for later binds.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);

        imprimirDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing is attempted only when there is an active network that is both
                // available and connected; otherwise a toast is shown and no request is sent.
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(connMgr);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); // Verificar se existe conexão ativa
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    getLinkDocumento(documentos.getAno_documento(),documentos.getCodigo_documento(),documentos.getNumero_documento());
                }else{
                    Toast.makeText(context,"Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        refaturarDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the state held in the model from the last bind, not the checkbox.
                // The next screen receives the base document's year, code and number plus the cost
                // centre.
                if (documentos.getEstado_saft().contains("A")){
                    Intent refaturarFatura = new Intent(context, InfoMesasAnularActivity.class);
                    refaturarFatura.putExtra("iDocAno", documentos.getAno_documento_base());
                    refaturarFatura.putExtra("iCodDoc", documentos.getCodigo_documento_base());
                    refaturarFatura.putExtra("iDocNum", documentos.getNumero_documento_base());
                    refaturarFatura.putExtra("iCodCC", documentos.getCodigo_centro_custo());
                    context.startActivity(refaturarFatura);
                }else{
                    Toast.makeText(context,"Tem de anular o documento para refaturar",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Evento para anular o documento
        cbAnular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Objects.requireNonNull(connMgr);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); // Verificar se existe conexão ativa
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {

                    // Android toggles the checkbox before onClick runs, so isChecked is already
                    // the new state: ticked sends "A" to annul, unticked sends "N" to restore.
                    if (cbAnular.isChecked()) {
                        ////////// Envio o estado de anulado para o JSON //////
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("estado_documento_saft", "A");
                            jo.put("ano_documento", documentos.getAno_documento());
                            jo.put("codigo_documento", documentos.getCodigo_documento());
                            jo.put("numero_documento", documentos.getNumero_documento());
                            js.put("rssDocumentos", jo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // envia N para o json
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("estado_documento_saft", "N");
                            jo.put("ano_documento", documentos.getAno_documento());
                            jo.put("codigo_documento", documentos.getCodigo_documento());
                            jo.put("numero_documento", documentos.getNumero_documento());
                            js.put("rssDocumentos", jo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // envia o JSON
                    try {
                        // The POST sends the shared js body; a response whose text contains the
                        // character "0" anywhere counts as success.
                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, URL, js,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (response.toString().contains("0")) {
                                            // On success the label follows the tick, and annulling
                                            // also offers to go straight to re-invoicing with the
                                            // same extras as the refaturar button.
                                            if(cbAnular.isChecked()){
                                                cbAnular.setText("Anulado");
                                                new AlertDialog.Builder(context)
                                                        .setIcon(R.drawable.aviso)
                                                        .setTitle("Refaturar")
                                                        .setMessage("Pretende Refaturar este pedido?")
                                                        .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent refaturarFatura = new Intent(context, InfoMesasAnularActivity.class);
                                                                refaturarFatura.putExtra("iDocAno", documentos.getAno_documento_base());
                                                                refaturarFatura.putExtra("iCodDoc", documentos.getCodigo_documento_base());
                                                                refaturarFatura.putExtra("iDocNum", documentos.getNumero_documento_base());
                                                                refaturarFatura.putExtra("iCodCC", documentos.getCodigo_centro_custo());
                                                                context.startActivity(refaturarFatura);

                                                            }
                                                        })
                                                        .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Declining dismisses the holder's myDialog; the
                                                                // alert itself closes on either button press.
                                                                myDialog.dismiss();
                                                            }
                                                        }).show();
                                            }else{
                                                cbAnular.setText("Anular");
                                            }
                                            Toast.makeText(context,"Documento atualizado com sucesso", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "Erro ao atualizar", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only written to standard output, with no message
                                // shown to the user.
                                System.out.println(error.getMessage());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                // Both requests declare a JSON body. When the "user" preferences
                                // hold a non-empty "session" value, it is attached unchanged as
                                // the Cookie header.
                                Map<String, String> header = new HashMap<>();
                                header.put("Content-Type", "application/json; charset=utf-8");
                                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                                String session = sp.getString("session", "");
                                if (!session.equals("")) {
                                    header.put("Cookie", session);
                                }
                                return header;
                            }
                        };
                        requestQueue.add(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context,"Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the loadingDialog and requestQueue set up by setTextViews, so it must not run before a
     * bind. It shows a non-cancellable loading dialog, POSTs the document's year, code and number,
     * and treats the response body as Base64 PDF data to write and print. Success, a thrown
     * exception and a Volley error each dismiss the dialog.
     */
    public void getLinkDocumento(String ano_documento, String codigo_documento, String numero_documento) {

        // Loading
        loadingDialog.setContentView(R.layout.loading);
        Window window = loadingDialog.getWindow();
        // Gives the loading window a transparent background; requireNonNull throws if the dialog
        // has no window.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        pdf = "";
        String url = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        // This local js shadows the field of the same name, so a print request never shares a body
        // with the state-update request.
        JSONObject js = new JSONObject();
        // JSON PARA O URL
        try{
            JSONObject jo = new JSONObject();
            jo.put("ano_documento", ano_documento);
            jo.put("codigo_documento", codigo_documento);
            jo.put("numero_documento", numero_documento);
            js.put("rssDocumentos", jo);
        }catch(Exception e){
            System.out.println(e.getMessage());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            pdf = response.toString();
                            // The file name comes from appending "teste.pdf" straight onto the
                            // path string with no separator. convertStrToPdf and printPDF both
                            // build it the same way, so each print overwrites the previous file.
                            Path path = Paths.get(Common.getAppPath(context));
                            convertStrToPdf(pdf, path);
                            printPDF(path.toString()+"teste.pdf");
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            System.out.println(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        System.out.println(error.getMessage());
                    }

                }) {
            @Override
            public byte[] getBody() {
                // StringRequest sends no body by default, so getBody supplies the JSON text,
                // encoded with the platform default charset by getBytes().
                return js.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String session = sp.getString("session","");
                if (!session.equals("")){
                    header.put("Cookie",session);
                }
                return header;
            }

        };

        // Each attempt waits up to 5000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    //Convert string to pdf
    private void convertStrToPdf(String data, Path path){
        // Decodes data as Base64 and writes the bytes to path plus "teste.pdf", replacing any
        // existing file. A null string writes nothing. Any exception during decoding or writing is
        // caught and dropped, so the caller goes on to print either way.
        if (data != null) {
            try {
                FileOutputStream fos = new FileOutputStream(path.toString()+"teste.pdf");
                byte[] decode = Base64.decode(data, Base64.NO_WRAP);
                fos.write(decode);
                fos.close();
            }catch (Exception e){}
        }
    }

    /**
     * Sends the file at path to the system print service as a job named "Document", asking for
     * monochrome output on PRC_6 media with no margins. PdfDocumentAdapter supplies the content,
     * and any exception raised while starting the job is ignored.
     */
    private void printPDF(String path){

        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        try{
            PrintAttributes attrs = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.PRC_6)
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            printManager.print("Document",new PdfDocumentAdapter(context,path),attrs);
        }catch (Exception e){}
    }
}
