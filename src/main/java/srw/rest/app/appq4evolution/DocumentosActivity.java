/*
 * Lists business documents for a date range and a document code picked by the user. On creation
 * the screen fills the code spinner by querying the database directly through a connection from
 * ConecaoFB, then adds a fixed extra code. The search button reads the two date labels and the
 * spinner, runs a parameterised query, appends one Documentos per row to the shared
 * documentosList, and rebinds the RecyclerView. There are also Volley methods that post JSON to
 * the REST API, with the stored session cookie as a header, and fill the same spinner and list
 * from the server's reply. Both date pickers write into one shared calendar.
 */
package srw.rest.app.appq4evolution;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.DocumentosAdapter;
import srw.rest.app.appq4evolution.models.Documentos;

public class DocumentosActivity extends AppCompatActivity {

    /**
     * Endpoint for requestDocumentos, built once when the activity object is constructed from the
     * domain and port that ApiUrls holds at that moment.
     */
    private final String URL = ApiUrls.getProcuraDocCabecalho(ApiUrls.getDOMINIO(), ApiUrls.getPort());

    private TextView dataInicio;
    private TextView dataFim;
    private ImageView procurar;

    /**
     * Shared by both date pickers, so either picker opens on the date last chosen in either one,
     * not on its own label's date.
     */
    private Calendar myCalendar;
    /**
     * Request body for requestDocumentos; it is reused across calls, and each call overwrites its
     * "rssDocumentos" key.
     */
    private JSONObject js = new JSONObject();
    /**
     * Loading dialog that requestDocumentos shows and that the response handlers and SQL paths
     * dismiss.
     */
    private Dialog myDialog;

    private RecyclerView recyclerView;
    private DocumentosAdapter adapter;
    /**
     * The adapter reads this list, and the SQL and JSON loaders append to it or clear it.
     */
    private List<Documentos> documentosList;

    /**
     * Last "documentos" array from the server, which updateDocumentosList reads by index.
     */
    private JSONArray documentosArray;
    private JSONArray app_data;

    private Spinner spinnerCodigoDoc;
    private JSONObject tiposDoc;
    /**
     * Spinner options; it is only ever appended to, so each loader call adds its codes after any
     * already present.
     */
    private ArrayList<String> tipos = new ArrayList<>();

    private RequestQueue requestQueue;
    private Connection con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and defaults are set up before the network check so the spinner exists when
        // tipoDocumentosSQL fills it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_documentos);

        myDialog = new Dialog(this);
        documentosList = new ArrayList<>();

        dataInicio = findViewById(R.id.dataInicio);
        dataFim = findViewById(R.id.dataFim);
        procurar = findViewById(R.id.buttonProcurar);

        dataInicio.setCursorVisible(false);
        dataFim.setCursorVisible(false);

        //data início do documento
        Calendar calendar = Calendar.getInstance();
        // Default start is day 1 of the current month.
        calendar.set(calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat default_dstart = new SimpleDateFormat("dd.MM.yyyy",new Locale("pt","PT"));
        dataInicio.setText(default_dstart.format(calendar.getTime()));

        Calendar calendarFim = Calendar.getInstance();
        // getActualMaximum gives the month's real length, so in a 30-day month the end label shows
        // day 30 and in a 31-day month day 31.
        calendarFim.set(calendarFim.DAY_OF_MONTH, calendarFim.getActualMaximum(calendarFim.DAY_OF_MONTH));
        SimpleDateFormat default_dfim = new SimpleDateFormat("dd.MM.yyyy",new Locale("pt","PT"));
        dataFim.setText(default_dfim.format(calendarFim.getTime()));

        ImageView buttonProcurar = findViewById(R.id.buttonProcurar);

        myCalendar = Calendar.getInstance();
        spinnerCodigoDoc = findViewById(R.id.spinnerCodigoDoc);

        recyclerView = findViewById(R.id.recyclerViewDocumentos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DocumentosAdapter(this, documentosList);
        recyclerView.setAdapter(adapter);

        requestQueue = Volley.newRequestQueue(this);

        if(Validation.hasNetwork(DocumentosActivity.this)){
            try {
                tipoDocumentosSQL();
            } catch (Exception ex) {
                Toast.makeText(DocumentosActivity.this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

        procurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Validation.hasNetwork(DocumentosActivity.this)) {
                    try {
                        requestDocumentosSQL();
                    } catch (Exception ex) {
                        Toast.makeText(DocumentosActivity.this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(DocumentosActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Copies the picked date into myCalendar and then formats it into the start label; month
        // is zero-based, as Calendar expects.
        final DatePickerDialog.OnDateSetListener dateInicio =  new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day){
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateLabelInicio();
            }
        };

        final DatePickerDialog.OnDateSetListener dateFim =  new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day){
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateLabelFim();
            }
        };

        dataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar's current date, which is today until a date is
                // picked in either picker.
                new DatePickerDialog(DocumentosActivity.this, dateInicio, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DocumentosActivity.this, dateFim, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Clearing the list first keeps results from earlier searches out of the new results,
        // because requestDocumentosSQL only appends.
        buttonProcurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Validation.hasNetwork(DocumentosActivity.this)) {
                    try {
                        documentosList.clear();
                        requestDocumentosSQL();
                    } catch (Exception ex) {
                        Toast.makeText(DocumentosActivity.this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(DocumentosActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both label updaters use the same dd.MM.yyyy pattern that requestDocumentosSQL parses back,
     * so the label format and the parser must change together.
     */
    private void updateLabelInicio(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",new Locale("pt","PT"));
        dataInicio.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabelFim(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",new Locale("pt","PT"));
        dataFim.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Posts an empty JSON body to the menu endpoint and fills the spinner from
     * data.rssDocumentos.documentosList.documentos in the reply.
     */
    public void requestTipoDocumentos(){
        final JSONObject js = new JSONObject();
        final String dominio = ApiUrls.getDOMINIO();
        final String port = ApiUrls.getPort();
        final String URLmenu = ApiUrls.getUrlMenu(dominio, port);

        // The local js shadows the field, so this request never sends the search body built by
        // requestDocumentos.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLmenu, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.d("locals", response.toString());
                    JSONObject data = response.getJSONObject("data");
                    JSONObject dData = data.getJSONObject("rssDocumentos");
                    JSONObject dc = dData.getJSONObject("documentosList");
                    app_data = dc.getJSONArray("documentos");

                    // Network availability is checked again when the reply arrives, and the
                    // spinner is updated only if a connected active network exists.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() &&
                            connectivityManager.getActiveNetworkInfo().isConnected()){
                        updateTipo(app_data);
                    }else{
                        Toast.makeText(DocumentosActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    System.out.println(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The session cookie stored in the "user" preferences is sent only when one is
                // present, so requests made before login go out without a Cookie header.
                SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cookie = prefs.getString("session", "");
                if(!cookie.equals("")) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Takes codigo_documento from each object in the array; an entry without that key throws
     * inside the try and is skipped, and the loop goes on.
     */
    public void updateTipo(JSONArray tipo){
        for(int i = 0; i<tipo.length()-1; i++){
            try{
                JSONObject json = tipo.getJSONObject(i);
                String codigo_doc = (json.getString("codigo_documento"));
                tipos.add(codigo_doc);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Added after the server codes, so it is always the last spinner option.
        tipos.add("CVD");

        ArrayAdapter<String> adapterTipos = new ArrayAdapter<>(DocumentosActivity.this, android.R.layout.simple_spinner_item, tipos);
        adapterTipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCodigoDoc.setAdapter(adapterTipos);
    }

    /**
     * Runs the query on the calling thread and keeps the connection open only for this method
     * through try-with-resources.
     */
    public void tipoDocumentosSQL() {
        try (Connection connection = ConecaoFB.con()){
            // Pairs each REST_CC_FAMILIA_ parameter with the REST_DOC_ parameter whose suffix
            // matches. position returns 1 and 9 is the length of 'REST_DOC_', so the substring
            // starts right after that prefix, and 16 does the same for 'REST_CC_FAMILIA_'. A
            // REST_DOC_PEDIDO suffix is compared as MESAS, so it pairs with REST_CC_FAMILIA_MESAS.
            // Because of the left outer join, a family with no matching document parameter still
            // returns a row, with a null code.
            String statement = "select"
                    +" CC.CODIGO_CENTRO_CUSTO,"
                    +" CC.DESCRICAO,"
                    +" CC.NOME_COMERCIAL,"
                    +" CC.NOTAS,"
                    +" CC.IMAGEM,"
                    +" CO.VALOR Codigo_Documento"
                    +" from CONFIGURACAO C"
                    +" left outer join CENTROS_CUSTO CC"
                    +" on CC.CODIGO_CENTRO_CUSTO = C.VALOR"
                    +" left outer join CONFIGURACAO CO"
                    +" on CO.PARAMETRO like 'REST_DOC_%'"
                    +" and iif(substring(CO.PARAMETRO from position('REST_DOC_', CO.PARAMETRO) + 9 for (STRLEN(CO.PARAMETRO))) = 'PEDIDO', 'MESAS',"
                    +" substring(CO.PARAMETRO from position('REST_DOC_', CO.PARAMETRO) + 9 for (STRLEN(CO.PARAMETRO)))) ="
                    +" substring(C.PARAMETRO from position('REST_CC_FAMILIA_', C.PARAMETRO) + 16 for STRLEN(C.PARAMETRO))"
                    +" where C.PARAMETRO like 'REST_CC_FAMILIA_%'"
                    +" and c.valor is not null";
            try (Statement stmt = connection.createStatement()) {
                ResultSet rs = stmt.executeQuery(statement);
                while (rs.next()) {
                    // Reads the column by its label in the select, Codigo_Documento.
                    String codigo_documento = rs.getString("Codigo_Documento");
                    // Codes are added in the order the rows arrive; the query has no order by, so
                    // the spinner order is whatever the database returns.
                    tipos.add(codigo_documento);
                }
                rs.close();
                stmt.close();

                // As in updateTipo, the fixed code goes last, after the database codes.
                tipos.add("CVD");

                ArrayAdapter<String> adapterTipos = new ArrayAdapter<>(DocumentosActivity.this, android.R.layout.simple_spinner_item, tipos);
                adapterTipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCodigoDoc.setAdapter(adapterTipos);
            }
            catch (SQLException sE) {
                // Any SQLException, whatever its cause, is reported with the same "no data found"
                // message.
                Log.d("info", sE.toString());
                myDialog.dismiss();
                Toast.makeText(DocumentosActivity.this, "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
            } finally {
                if (connection != null) connection.close();
            }
        }catch(Exception ex) {
            Toast.makeText(DocumentosActivity.this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spinner must be filled before this runs. With no items, getSelectedItemPosition is -1,
     * getItemAtPosition returns null, and toString throws into the outer catch, which shows the
     * error toast.
     */
    public void requestDocumentosSQL() {
        try (Connection connection = ConecaoFB.con()){
            String codigo_data_inicio = dataInicio.getText().toString();
            String codigo_data_fim = dataFim.getText().toString();
            String cod_documento = spinnerCodigoDoc.getItemAtPosition(spinnerCodigoDoc.getSelectedItemPosition()).toString();

            // dates are shown as dd.MM.yyyy and bound as parameters
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy",new Locale("pt","PT"));
            // Parsing gives midnight of each day. A label that does not match dd.MM.yyyy throws
            // ParseException, which the outer catch reports as a toast.
            java.sql.Date data_inicio = new java.sql.Date(sdf.parse(codigo_data_inicio).getTime());
            java.sql.Date data_fim = new java.sql.Date(sdf.parse(codigo_data_fim).getTime());

            // between includes both ends, so with the default labels the query covers the whole
            // current month. distinct combined with the join to DOCUMENTOS_LINHAS returns one row
            // per distinct base-document reference, so a document whose lines come from two base
            // documents appears twice. DOC_CALCULA_TOTAIS is called for each header with its own
            // keys, and on 1 = 1 attaches its result rows to that header.
            String statement = "select distinct"
                    +" C.ANO_DOCUMENTO,"
                    +" C.CODIGO_DOCUMENTO,"
                    +" C.NUMERO_DOCUMENTO,"
                    +" C.DATA_DOCUMENTO,"
                    +" C.CODIGO_TERCEIRO,"
                    +" T.NOME TERCEIRO,"
                    +" C.CODIGO_CENTRO_CUSTO,"
                    +" CC.DESCRICAO CENTRO_CUSTO,"
                    +" DT.TOT_DOC,"
                    +" C.CODIGO_ESTADO_DOCUMENTO_SAFT,"
                    +" DL.ANO_DOCUMENTO_BASE,"
                    +" DL.CODIGO_DOCUMENTO_BASE,"
                    +" DL.NUMERO_DOCUMENTO_BASE"
                    +" from DOCUMENTOS_CABECALHOS C"
                    +" left outer join TERCEIROS T"
                    +" on T.CODIGO_TERCEIRO = C.CODIGO_TERCEIRO"
                    +" left outer join CENTROS_CUSTO CC"
                    +" on CC.CODIGO_CENTRO_CUSTO = C.CODIGO_CENTRO_CUSTO"
                    +" left outer join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO,"
                    +" C.DATA_DOCUMENTO, C.CODIGO_IVA, C.DESCONTO_DOCUMENTO) DT on 1 = 1"
                    +" left outer join DOCUMENTOS_LINHAS DL on DL.ANO_DOCUMENTO = C.ANO_DOCUMENTO"
                    +" and DL.CODIGO_DOCUMENTO = C.CODIGO_DOCUMENTO"
                    +" and DL.NUMERO_DOCUMENTO = C.NUMERO_DOCUMENTO"
                    +" where C.DATA_DOCUMENTO between ? and ?"
                    +" and C.CODIGO_DOCUMENTO = ?"
                    +" order by "
                    +" C.DATA_DOCUMENTO desc,"
                    +" C.NUMERO_DOCUMENTO desc,"
                    +" C.ANO_DOCUMENTO desc,"
                    +" C.CODIGO_DOCUMENTO desc";
            try  (PreparedStatement stmt = connection.prepareStatement(statement)){
                // Parameters are bound in the order of the placeholders: start date, end date,
                // then document code.
                stmt.setDate(1, data_inicio);
                stmt.setDate(2, data_fim);
                stmt.setString(3, cod_documento);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {

                    String ano_documento = rs.getString("ANO_DOCUMENTO");
                    String codigo_doc = rs.getString("CODIGO_DOCUMENTO");
                    String numero_doc = rs.getString("NUMERO_DOCUMENTO");
                    String data_doc = rs.getString("DATA_DOCUMENTO");
                    // Reads T.NOME by its label in the select, TERCEIRO.
                    String terceiro = rs.getString("TERCEIRO");
                    String cod_centro_custo = rs.getString("CODIGO_CENTRO_CUSTO");
                    String total = rs.getString("TOT_DOC");
                    String estado_saft = rs.getString("CODIGO_ESTADO_DOCUMENTO_SAFT");
                    String a_doc_base = rs.getString("ANO_DOCUMENTO_BASE");
                    String c_doc_base = rs.getString("CODIGO_DOCUMENTO_BASE");
                    String n_doc_base = rs.getString("NUMERO_DOCUMENTO_BASE");

                    Documentos doc = new Documentos(ano_documento,codigo_doc,numero_doc,data_doc,terceiro,cod_centro_custo,
                            total,estado_saft,a_doc_base,c_doc_base,n_doc_base);
                    // Rows are appended in the query's order: newest date first, then number, year
                    // and code descending.
                    documentosList.add(doc);
                }
                rs.close();
                stmt.close();
                // A new adapter is bound over the same list, and the field is replaced so later
                // notify calls reach the bound adapter.
                setDocumentosAdapter(documentosList);
                myDialog.dismiss();
            }
            catch (SQLException sE) {
                Log.d("info", sE.toString());
                myDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
            } finally {
                if (connection != null) connection.close();
            }
        }catch(Exception ex) {
            Toast.makeText(DocumentosActivity.this, "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebinding a fresh adapter redraws the whole list without tracking which positions changed.
     */
    private void setDocumentosAdapter(List<Documentos> documentos){
        adapter = new DocumentosAdapter(this, documentos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a loading dialog that can't be cancelled and then posts the dates and selected code to
     * URL; the dialog stays until a response handler dismisses it.
     */
    public void requestDocumentos(){
        myDialog.setContentView(R.layout.loading);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        try{
            JSONObject jsonDocumentos = new JSONObject();
            jsonDocumentos.put("datainicio", dataInicio.getText().toString());
            jsonDocumentos.put("datafim",dataFim.getText().toString());
            // The spinner item is put as an object, not as its toString, so it is serialised as
            // whatever the item is; the spinner holds Strings.
            jsonDocumentos.put("codigo_documento",spinnerCodigoDoc.getItemAtPosition(spinnerCodigoDoc.getSelectedItemPosition()));

            js.put("rssDocumentos", jsonDocumentos);
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, js, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    String str = response.toString();

                    // Success is found by searching the serialised reply for "error":0, not by
                    // reading a field, so it depends on how the server lays out that key.
                    if(str.contains("\"error\":0")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject dDoc = data.getJSONObject("rssDocumentos");
                        JSONObject dc = dDoc.getJSONObject("documentosList");
                        documentosArray = dc.getJSONArray("documentos");

                        // An empty array serialises as [], which leads to the "no data found"
                        // toast in place of a list update.
                        if (documentosArray.toString().contains("[]")) {
                            myDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                        } else {
                            updateDocumentosList();
                            myDialog.dismiss();
                        }
                    }else{
                        myDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Erro: " + str, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    System.out.println(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                String cookie = prefs.getString("session", "");
                if(!cookie.equals("")) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds documentosList from documentosArray in array order; a missing key makes getString
     * throw, so that entry is skipped and the loop goes on.
     */
    public void updateDocumentosList(){
        documentosList.clear();
        for(int i = 0; i<documentosArray.length(); i++) {
            try {
                JSONObject jsonObject = documentosArray.getJSONObject(i);

                String ano_documento = (jsonObject.getString("ano_documento"));
                String codigo_documento = (jsonObject.getString("codigo_documento"));
                String numero_documento = (jsonObject.getString("numero_documento"));
                String data_documento = (jsonObject.getString("data_documento"));
                String terceiro = (jsonObject.getString("terceiro"));
                String cod_centro_custo = (jsonObject.getString("codigo_centro_custo"));
                String total = (jsonObject.getString("tot_doc"));
                String estado_saft = (jsonObject.getString("codigo_estado_documento_saft"));
                String a_doc_base = (jsonObject.getString("ano_documento_base"));
                String c_doc_base = (jsonObject.getString("codigo_documento_base"));
                String n_doc_base = (jsonObject.getString("numero_documento_base"));

                Documentos doc = new Documentos(ano_documento,codigo_documento,numero_documento,data_documento,terceiro,cod_centro_custo,
                        total,estado_saft,a_doc_base,c_doc_base,n_doc_base);
                documentosList.add(doc);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs in finally, so every index is notified, including one whose entry failed to
                // parse.
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Finishes the activity and then overrides its exit transition, which must come right after
     * finish for the slide animations to apply to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
