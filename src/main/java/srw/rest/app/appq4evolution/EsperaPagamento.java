/*
 * Final step of a payment. onCreate reads the cost-centre code and document key from the launching
 * intent and, when online, fetches the document PDF through getLinkFatura, which decodes it to a
 * file and stores its location in path. The confirm button is wired only once storage permission
 * is granted and calls requestFatura. requestFatura picks one of two endpoint sets and body shapes
 * from the sale location in preferences and posts the invoice request. On a success reply it
 * refetches the PDF, passes path to the print framework, then calls fecharMesa, which posts to the
 * close URL that requestFatura chose, so fecharMesa depends on requestFatura running first.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.Common;
import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

public class EsperaPagamento extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; getLinkFatura uses it to build the file location.
     */
    private Context context;
    private RequestQueue requestQueue;
    /**
     * The close and invoicing URLs are chosen on each request in requestFatura; URL_FECHAR is null
     * until then.
     */
    private String URL_FATURACAO, URL_PATH, URL_FECHAR;
    private String conCodCentroCusto, conContribuinte, localVenda;
    private Dialog myDialog;
    /**
     * Location of the last decoded PDF. It is null until a getLinkFatura reply arrives, and it is
     * set even if writing the file then fails.
     */
    private String path;
    /**
     * Base64 text of the last PDF reply; reset to "" at the start of each fetch.
     */
    private String pdf;
    private Button pagamento_conf;

    /**
     * Document key from the intent extras; all three are null when the activity was started
     * without extras.
     */
    private String codDoc, anoDoc, numDoc;
    private String DocCod, DocAno, DocNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_espera_pagamento);

        myDialog = new Dialog(this);
        context = this;
        requestQueue = Volley.newRequestQueue(EsperaPagamento.this);
        // Taxpayer number read once from a static field of FaturarActivity, so a later change
        // there is not seen by this screen.
        conContribuinte = FaturarActivity.contrib;

        // Sale location; it is "" when none is stored, which sends requestFatura down its second
        // branch.
        SharedPreferences preferences = context.getSharedPreferences("localVenda", MODE_PRIVATE);
        localVenda = preferences.getString("local", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            conCodCentroCusto = bundle.getString("cod_mesa");

            codDoc   = bundle.getString("iCodDoc");
            anoDoc   = bundle.getString("iDocAno");
            numDoc = bundle.getString("iDocNum");
        } else {
            // Without extras the cost centre becomes "", so the string checks on it in
            // requestFatura still work; the document key fields stay null.
            conCodCentroCusto = "";
        }

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // requireNonNull throws if the connectivity service is missing; otherwise there must be an
        // active network that is both available and connected.
        if (Objects.requireNonNull(conMgr).getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            // Fetched here so that path already points at a file by the time the payment is
            // confirmed.
            getLinkFatura();

        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

        pagamento_conf = findViewById(R.id.pagamento_confirmado);

        // The confirm button gets its click listener only inside onPermissionGranted. If storage
        // permission is denied, the denial and rationale callbacks do nothing and the button stays
        // without a listener.
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        pagamento_conf.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                if (Objects.requireNonNull(conMgr).getActiveNetworkInfo() != null
                                        && conMgr.getActiveNetworkInfo().isAvailable()
                                        && conMgr.getActiveNetworkInfo().isConnected()) {

                                    // The network is checked again at click time, since it may
                                    // have dropped after onCreate.
                                    requestFatura();

                                } else {
                                    Toast.makeText(EsperaPagamento.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    }
                }).check();

        Button back = findViewById(R.id.retroceder_multibanco);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finish() here; unlike the other screens, no reverse slide animation is
                // applied.
                finish();
            }
        });

    }

    /**
     * Shows the blocking dialog, builds the body and posts it to URL_FATURACAO. It also sets
     * URL_FECHAR, which fecharMesa needs later. The dialog is dismissed on failure replies, on
     * network errors and on the success path.
     */
    public void requestFatura() {

        myDialog.setContentView(R.layout.loading);
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();

        JSONObject requestBody = new JSONObject();

        // contains("") is true for any string, so the emptiness check is what keeps an unset
        // location out of this branch. Example: location "AB" with cost centre "AB05" takes this
        // branch and posts rssGerarfaturas. Cost centre "CD05", or an empty location, takes the
        // second branch and posts rssDocumentos with the document key.
        if (conCodCentroCusto.contains(localVenda) && !localVenda.equals("")) {

            URL_FECHAR = ApiUrls.getUrlFechar(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            URL_FATURACAO = ApiUrls.getUrlFaturacao(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            URL_PATH = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject rssOrder = new JSONObject();

                rssOrder.put("codigo_centro_custo", conCodCentroCusto);
                rssOrder.put("numero_linha", "");
                rssOrder.put("quantidade", "");
                rssOrder.put("divide_conta", "");
                rssOrder.put("separa_conta", "");
                // Only the first taxpayer slot carries a value; slots 2 to 9 are sent as empty
                // strings.
                rssOrder.put("conribuinte", conContribuinte);
                rssOrder.put("conribuinte_2", "");
                rssOrder.put("conribuinte_3", "");
                rssOrder.put("conribuinte_4", "");
                rssOrder.put("conribuinte_5", "");
                rssOrder.put("conribuinte_6", "");
                rssOrder.put("conribuinte_7", "");
                rssOrder.put("conribuinte_8", "");
                rssOrder.put("conribuinte_9", "");

                requestBody.put("rssGerarfaturas", rssOrder);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            URL_FATURACAO = ApiUrls.getUrlFaturacaoContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
            URL_PATH = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());

            try {
                JSONObject rssOrder = new JSONObject();

                rssOrder.put("codigo_centro_custo", conCodCentroCusto);
                rssOrder.put("numero_linha", "");
                rssOrder.put("quantidade", "");
                rssOrder.put("divide_conta", "");
                rssOrder.put("separa_conta", "");
                rssOrder.put("conribuinte", conContribuinte);
                rssOrder.put("conribuinte_2", "");
                rssOrder.put("conribuinte_3", "");
                rssOrder.put("conribuinte_4", "");
                rssOrder.put("conribuinte_5", "");
                rssOrder.put("conribuinte_6", "");
                rssOrder.put("conribuinte_7", "");
                rssOrder.put("conribuinte_8", "");
                rssOrder.put("conribuinte_9", "");
                // Unlike the first branch, this body also carries the document key from the
                // intent; org.json leaves out any of the three that is null.
                rssOrder.put("codigo_documento", codDoc);
                rssOrder.put("ano_documento", anoDoc);
                rssOrder.put("numero_documento", numDoc);

                requestBody.put("rssDocumentos", rssOrder);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        Log.d("teste_pagamento_novo", requestBody.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_FATURACAO, requestBody, response -> {
            try {

                String resp = response.toString();

                // Only a response text containing "error":0 counts as success.
                if (resp.contains("\"error\":0")) {

                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                    if (Objects.requireNonNull(conMgr).getActiveNetworkInfo() != null
                            && conMgr.getActiveNetworkInfo().isAvailable()
                            && conMgr.getActiveNetworkInfo().isConnected()) {

                        // getLinkFatura runs asynchronously, so printPDF receives the path field
                        // as it is right now: the file of the document fetched in onCreate.
                        getLinkFatura();

                        printPDF(path);

                        // The close request is queued without waiting for its reply, so the
                        // success toast below appears whatever the close outcome is.
                        fecharMesa();

                        myDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Pagamento realizado com sucesso!", Toast.LENGTH_LONG).show();
                    } else {
                        myDialog.dismiss();
                        Toast.makeText(EsperaPagamento.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    myDialog.dismiss();
                    Log.d("ErroFatura", resp);

                    // The raw server reply is shown to the user as the error text.
                    Toast.makeText(getApplicationContext(), "Erro: " + resp, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }, error -> {
            System.out.println(error.getMessage());
            myDialog.dismiss();
            Toast.makeText(EsperaPagamento.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                return map;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts the close request. For any location other than "RCM" it includes the document key it
     * was started with.
     */
    public void fecharMesa() {

        // When the intent had no extras, the null document fields are dropped by org.json, so only
        // ccCusto is sent in either branch.
        JSONObject requestBody = new JSONObject();

        if (!localVenda.equals("RCM")) {
            try {
                JSONObject rssDocumentos = new JSONObject();

                rssDocumentos.put("ccCusto", conCodCentroCusto);
                rssDocumentos.put("ano_documento", anoDoc);
                rssDocumentos.put("codigo_documento", codDoc);
                rssDocumentos.put("numero_documento", numDoc);

                requestBody.put("rssDocumentos", rssDocumentos);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject rssDocumento = new JSONObject();

                rssDocumento.put("ccCusto", conCodCentroCusto);

                requestBody.put("rssDocumentos", rssDocumento);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.v("fechar", "" + requestBody);

        // The reply is ignored and errors are only printed, so a failed close is not shown to the
        // user.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_FECHAR, requestBody, response -> {

        }, error -> System.out.println(error.getMessage())) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");
                return map;
            }
        };
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Posts the document key as JSON and expects the PDF back as plain Base64 text, then writes
     * the decoded bytes to a file. Each call overwrites pdf and path, and rewrites the file of the
     * same name.
     */
    public void getLinkFatura() {

        pdf = "";

        // A local URL is computed on each call, so this works from onCreate before requestFatura
        // has set the URL fields.
        String URL_PATH = ApiUrls.getUrlPath(ApiUrls.getDOMINIO(), ApiUrls.getPort());

        final JSONObject js = new JSONObject();

        try {
            JSONObject rssDocumento = new JSONObject();

            rssDocumento.put("ano_documento", anoDoc);
            rssDocumento.put("codigo_documento", codDoc);
            rssDocumento.put("numero_documento", numDoc);

            js.put("rssDocumentos", rssDocumento);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PATH, response -> {

            try {

                pdf = response.toString();

                // The key parts are joined with no separator and appended straight to
                // Common.getAppPath(context): year "X", code "FT" and number "12" give a name
                // ending in "XFT12.pdf".
                path = Common.getAppPath(context) + anoDoc + codDoc + numDoc + ".pdf";
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Decoded with NO_WRAP; try-with-resources closes the stream even when the
                    // write throws.
                    out.write(Base64.decode(pdf, Base64.NO_WRAP));
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }, error -> System.out.println(error.getMessage())) {
            @Override
            public byte[] getBody() {
                return js.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json; charset=utf-8");

                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                String cookie = preferences.getString("session", "");

                if (!cookie.equals("")) {
                    map.put("Cookie", cookie);
                }
                return map;
            }
        };

        requestQueue.add(stringRequest);

    }

    private void createPDFFile(String path){
    }

    /**
     * Hands the file at caminho to the system print service as a job named "Document" with default
     * print attributes; PdfDocumentAdapter supplies the content. Any exception from starting the
     * job is discarded.
     */
    private void printPDF(String caminho) {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        //Instancio a classe PdfDocumentAdapter passando a prorpia classe e o caminho
        try {

            printManager.print("Document", new PdfDocumentAdapter(this, caminho), new PrintAttributes.Builder().build());
        } catch (Exception e) {
        }

    }

    /**
     * Draws a horizontal rule in black at alpha 68 out of 255, with an empty paragraph added above
     * and below it.
     */
    private void addLineSeperator(Document document) throws DocumentException {
        LineSeparator lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));
        addLineSpace(document);
        document.add(new Chunk(lineSeparator));
        addLineSpace(document);
    }

    private void addLineSpace(Document document) throws DocumentException {
        document.add(new Paragraph(""));
    }

    /**
     * Adds the text as a single-chunk paragraph in the given font; align takes iText's paragraph
     * alignment constants.
     */
    private void addNewItem(Document document, String text, int align,Font font) throws DocumentException {
        Chunk chunk = new Chunk(text, font);
        Paragraph paragraph = new Paragraph(chunk);
        paragraph.setAlignment(align);
        document.add(paragraph);
    }

}
