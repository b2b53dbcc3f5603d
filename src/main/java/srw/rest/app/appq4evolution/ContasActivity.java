/*
 * Lists the open accounts (documents) of one cost centre and opens new ones. The cost-centre code,
 * document code and screen title arrive as intent extras and drive every query. The list is filled
 * by a direct JDBC query in requestContasSql, run on each resume and on swipe-to-refresh, and
 * shown in a five-column grid. The add button either opens a take-away dialog that collects name,
 * address, date and time, or calls a stored procedure straight away. After a new account is
 * created, a new activity is started and this one finishes. The dialog, calendars and document
 * fields are shared between these handlers.
 */
package srw.rest.app.appq4evolution;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.ContasAdapter;
import srw.rest.app.appq4evolution.models.Contas;

public class ContasActivity extends AppCompatActivity {

    private List<Contas> contasList;
    private RecyclerView recyclerView;
    private ContasAdapter adapter;
    private Toolbar toolbar;
    private Button btnAdicionar, btnSeguinte, btnCancelar;
    private EditText etNome, etMorada;
    private TextView data, hora;
    /**
     * anodoc, doccod and numdoc are overwritten from the first result row of the account-opening
     * procedures and then passed as extras to the next screen.
     */
    public String doc_nome,doccod, anodoc, numdoc,codigo_centro_custo,descricao;
    /**
     * mTitle, mCodCC and mCodDoc come from the launching intent; conNome, conMorada and conData
     * hold the take-away dialog input when Seguinte is pressed.
     */
    private String mTitle, mCodCC, mCodDoc,conNome, conMorada, conData, conCodCentroCusto;
    private SwipeRefreshLayout swipeContainer;
    private Dialog myDialog;
    /**
     * myCalendar keeps the picked date and myTime the picked time; both start at the moment the
     * activity is created and keep the last pick while the activity lives.
     */
    private Calendar myCalendar, myTime;
    private JSONArray app_data, contasArray;
    private JSONObject js = new JSONObject(), jsLast = new JSONObject();
    private static final String URL = ApiUrls.getUrlGetDocumentosContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private static final String URL_Last = ApiUrls.getUrlGetDocumentosContasLast(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private static final String URL_ADD = ApiUrls.getUrlInsertDocCabContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private String currentDateTimeString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contas);
        myDialog = new Dialog(this);
        Intent intent = getIntent();
        // mTitle must be non-null, because equals is called on it both in the add handler and
        // while building list rows.
        mTitle = intent.getStringExtra("iTitle");
        mCodCC = intent.getStringExtra("iCodCC");
        mCodDoc = intent.getStringExtra("iCodDoc");
        toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mTitle);

        myCalendar = Calendar.getInstance();
        myTime = Calendar.getInstance();

        // Calendar months are zero-based, as DatePicker reports them, so monthOfYear is stored
        // without adjustment before the label is redrawn.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }

        };
        // Set the chosen time
        final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                myTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myTime.set(Calendar.MINUTE, minute);
                updateTimeLabel();
            }
        };

        //get date and time to formatte
        Date date1 = new Date();
        // The pattern uses the default locale and yields two-digit day, month, hour, minute and
        // second, with a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        currentDateTimeString = sdf.format(date1);
        btnAdicionar = findViewById(R.id.btnAdicionar);
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "Take-Away" title collects customer data in a dialog first; every other
                // title opens an account immediately in the else branch.
                if (mTitle.equals("Take-Away")) {
                    myDialog.setContentView(R.layout.dialog_take_away);
                    // Keeps the keyboard closed when the dialog opens, because the date and time
                    // fields open pickers instead of taking typed input.
                    myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    etNome = myDialog.findViewById(R.id.editTextNome);
                    etMorada = myDialog.findViewById(R.id.editTextMorada);
                    data = myDialog.findViewById(R.id.editTextDate);
                    hora = myDialog.findViewById(R.id.editTextTime);

                    data.setCursorVisible(false);

                    Calendar cal = Calendar.getInstance();
                    // Copies only year, month and day from myCalendar, so the label shows the last
                    // picked date, or today on the first open.
                    cal.set(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

                    SimpleDateFormat sdfdata = new SimpleDateFormat("dd.MM.yyyy", new Locale("pt", "PT"));
                    data.setText(sdfdata.format(cal.getTime()));

                    data.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The picker is seeded from myCalendar, so reopening it shows the date
                            // picked last.
                            new DatePickerDialog(ContasActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();

                        }
                    });

                    //Set Time
                    Calendar calTime = Calendar.getInstance();
                    myTime.set(Calendar.DAY_OF_MONTH, myTime.getActualMaximum(Calendar.DAY_OF_MONTH));

                    SimpleDateFormat sdfhora = new SimpleDateFormat("HH:mm", new Locale("pt", "PT"));
                    // The initial time label comes from a fresh Calendar, so it shows the current
                    // time even though the picker below is seeded from myTime.
                    hora.setText(sdfhora.format(calTime.getTime()));

                    hora.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final true puts the picker in 24-hour mode, which matches the
                            // "HH:mm" label.
                            new TimePickerDialog(ContasActivity.this, time, myTime.get(Calendar.HOUR_OF_DAY), myTime.get(Calendar.MINUTE), true).show();

                        }
                    });
                    btnSeguinte = myDialog.findViewById(R.id.buttonSeguinte);
                    btnCancelar = myDialog.findViewById(R.id.buttonCancelar);
                    btnCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });
                    // conData joins the date label and the time label with one space, giving
                    // "dd.MM.yyyy HH:mm". A blank or whitespace-only name does nothing and shows
                    // no message.
                    btnSeguinte.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            conNome = etNome.getText().toString();
                            conMorada = etMorada.getText().toString();
                            conData = data.getText().toString() + " " + hora.getText().toString();
                            if (!isNullOrBlank(etNome.getText().toString())) {
                                if (Validation.hasNetwork(ContasActivity.this)) {

                                    try {
                                        // On success this call starts a new ContasActivity and
                                        // finishes this one.
                                        abrirContaSqlTakeAway(conNome, conMorada, conData);

                                    } catch (Exception e) {
                                        Toast.makeText(ContasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ContasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // A transparent window background lets the dialog layout draw its own shape.
                    // Touching outside does not close the dialog, so Cancelar is the on-screen way
                    // out.
                    Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.show();
                } else {
                    // Non-take-away accounts need no input, so the procedure runs as soon as a
                    // network is available.
                    if (Validation.hasNetwork(ContasActivity.this)) {
                        try {
                            abrirContaSql();
                        } catch (Exception e) {
                            Toast.makeText(ContasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ContasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }
                }
            }


        });

        contasList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerViewContas);
        // Five columns; the decoration uses the same span count, a spacing of one dp converted to
        // pixels, and true so that outer edges are spaced too.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, dpToPx(), true));
        // The adapter first wraps the empty list; requestContasSql later replaces it with a new
        // adapter over the same list object.
        adapter = new ContasAdapter(this, contasList, mTitle, mCodCC);
        recyclerView.setAdapter(adapter);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String EntNome = sharedPref.getString("username", "");


        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Validation.hasNetwork(ContasActivity.this)) {
                    // Touches are blocked while the list reloads. requestContasSql clears the block
                    // once its query has run; updateContasList clears it when a row is read.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    try {
                        swipeContainer.setRefreshing(true);
                        // requestContasSql only appends rows, so the list is emptied first to
                        // avoid duplicate entries.
                        contasList.clear();
                        requestContasSql();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                } else {
                    Toast.makeText(ContasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * data belongs to the take-away dialog, so this only runs after that dialog has been built,
     * which is when its date field can open the picker.
     */
    private void updateDateLabel() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "PT"));
        data.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateTimeLabel() {
        String myFormat = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "PT"));
        hora.setText(sdf.format(myTime.getTime()));
    }

    //Adiciona os itens das contas á lista
    public void updateContasList() {
        // Rebuilds the list from contasArray: the document code and number are each passed twice
        // and the last three fields are empty. The finally block notifies the adapter for index i
        // even when reading that row fails.
        contasList.clear();

        for (int i = 0; i < contasArray.length(); i++) {

            try {
                //Pega o objeto json
                JSONObject object = contasArray.getJSONObject(i);

                Contas conta = new Contas(
                        object.getString("codigo_centro_custo"),
                        object.getString("codigo_documento"),
                        object.getString("numero_documento"),
                        object.getString("ano_documento"),
                        object.getString("codigo_documento"),
                        object.getString("numero_documento"),
                        "",
                        "",
                        ""
                );
                //adiciona a lista
                contasList.add(conta);
                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //Notifica do objeto modificado
                adapter.notifyItemChanged(i);
            }
        }
    }

    //Add Conta SQL
    public void abrirContaSql() {
        //Declare Input variables
        String startQuery = "";
        int count = 0;

        // try-with-resources closes the connection on every path, including the thrown exception
        // used when no number is returned.
        try (Connection con = ConecaoFB.con()) {

            // Disable auto-commit
            con.setAutoCommit(false);
            // Note: the con.commit() does not have any effect when the autocommit is on
            // Create insert "Rest_Doc_cab_INSERT"
            startQuery = "select * from REST_DOC_CAB_INSERT (?, ?)";

            try (PreparedStatement stmt = con.prepareStatement(startQuery)) {
                // The procedure gets the cost-centre code with ".001" appended; for mCodCC "12" it
                // receives "12.001".
                stmt.setString(1, mCodCC + ".001");
                stmt.setString(2, mCodDoc);

                ResultSet rs = stmt.executeQuery();

                // The procedure returns year, document code and document number in its first three
                // columns. With no row, count stays 0 and the failure branch below is taken.
                if (rs.next()) {
                    anodoc = rs.getString(1);
                    doccod = rs.getString(2);
                    count = rs.getInt(3);
                    numdoc = Integer.toString(count);
                }
                // Commit the transaction
                con.commit();
                rs.close();
                stmt.close();

                myDialog.dismiss();
                // A positive number means an account was created. The next screen receives the
                // suffixed code as iCodCC and the plain code as iCodCCPrin. NEW_TASK is needed
                // because the start goes through the application context, and finish removes this
                // screen from the back stack.
                if (count > 0) {
                    //Atraves do codigo do CC inicia a activity dos documentos da mesa
                    Intent intent = new Intent(getApplicationContext(), InfoContasV2Activity.class);
                    intent.putExtra("iTitle", mTitle);
                    intent.putExtra("iCodCC", mCodCC + ".001");
                    intent.putExtra("iCodDoc", doccod);
                    intent.putExtra("iDocAno", anodoc);
                    intent.putExtra("iDocNum", numdoc);
                    intent.putExtra("iCodCCPrin", mCodCC);
                    myDialog.dismiss();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    finish();
                } else {
                    // The commit has already run by this point. The exception is not an
                    // SQLException, so the outer catch shows "error: java.lang.Exception: demo".
                    throw new Exception("demo");
                }
            } catch (SQLException e) {
                // Only failures while preparing or running the statement reach this message;
                // failures in getting the connection reach the outer catch.
                Toast.makeText(this, "Não foi possivel abrir a conta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(ContasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    //Add Conta Takeaway SQL
    public void abrirContaSqlTakeAway(String nome, String morada, String dataHora) {
        //Declare Input variables
        String startQuery = "";
        int count = 0;

        try (Connection con = ConecaoFB.con()) {

            // Disable auto-commit
            con.setAutoCommit(false);
            // Note: the con.commit() does not have any effect when the autocommit is on
            // Create insert "REST_DOC_CAB_INSERT_TAKE_AWAY"; all values are bound as parameters
            startQuery = "select * from REST_DOC_CAB_INSERT_TAKE_AWAY(?, ?, ?, ?, ?)";

            // Parameter order follows the procedure: date and time text, address, name, document
            // code, then the cost-centre code with ".001" appended.
            try (PreparedStatement stmt = con.prepareStatement(startQuery)) {
                stmt.setString(1, dataHora);
                stmt.setString(2, morada);
                stmt.setString(3, nome);
                stmt.setString(4, mCodDoc);
                stmt.setString(5, mCodCC + ".001");

                ResultSet rs = stmt.executeQuery();

                if (rs.next()) {
                    anodoc = rs.getString(1);
                    doccod = rs.getString(2);
                    count = rs.getInt(3);
                    numdoc = Integer.toString(count);
                }
                // Commit the transaction
                con.commit();
                rs.close();
                con.commit();
                stmt.close();
                con.commit();

                // On success this screen is relaunched with the plain cost-centre code and the
                // document code returned by the procedure, so the refreshed list is queried with
                // that code.
                if (count > 0) {
                    Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                    intent.putExtra("iTitle", mTitle);
                    intent.putExtra("iCodCC", mCodCC);
                    intent.putExtra("iCodDoc", doccod);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    finish();
                } else {
                    throw new Exception("demo");
                }
            } catch (SQLException e) {
                Toast.makeText(this, "Não foi possivel abrir a conta", Toast.LENGTH_LONG).show();
            } finally {
                // Runs after both success and SQLException, so anything the procedure did before a
                // failure in reading is committed as well.
                con.commit();
            }
        } catch (Exception e) {
            Toast.makeText(ContasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts one dp to whole pixels for the grid spacing; at a density of 2.625 this gives
     * 2.625, which rounds to 3.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics()));
    }

    /**
     * Passes no extras, so the title and codes read in onCreate are null when the screen is
     * started this way.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ContasActivity.class));
    }

    /**
     * super is not called, so this activity stays open while MenuRestActivity is started on top in
     * a new task.
     */
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), MenuRestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Validation.hasNetwork(ContasActivity.this)) {

            swipeContainer.setColorSchemeResources(R.color.colorAccent);

            try {
                contasList.clear();
                // Runs on every resume, including the first display after onCreate, so the list is
                // reloaded whenever the screen comes back.
                requestContasSql();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs the account query on the calling thread, appends one Contas per row to contasList and
     * then binds a fresh adapter. The finally block always stops the spinner and restores touch
     * input.
     */
    public void requestContasSql() throws SQLException {

        Connection con;
        con = ConecaoFB.con();

        // The first parameter is matched against a CONFIGURACAO value to find its parameter name,
        // whose own value is the cost-centre group to list. Documents in state 'A' are excluded.
        // Documents of mCodDoc are kept unless that code is the REST_DOC_CHURRASQUEIRA document;
        // documents of that code are kept only when loaded today or later. A header is kept when
        // one of its lines, or the header itself if it has no lines, has not had its quantity
        // fully covered by lines naming it as base.
        String sql =
                "select distinct C.CODIGO_CENTRO_CUSTO, C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, C.HORA_CARGA, C.CODIGO_TERCEIRO, T.NOME, c.OBSERVACOES, c.OBSERVACOES_2 " +
                        "from DOCUMENTOS_CABECALHOS C " +
                        "inner join CENTROS_CUSTO CC on CC.CODIGO_CENTRO_CUSTO = C.CODIGO_CENTRO_CUSTO and CC.CODIGO_GRUPO_CENTRO_CUSTO = (select CO.VALOR from CONFIGURACAO CO where CO.PARAMETRO = (select CO.PARAMETRO from CONFIGURACAO CO where CO.VALOR = ?)) " +
                        "left outer join DOCUMENTOS_LINHAS L on L.ANO_DOCUMENTO = C.ANO_DOCUMENTO and L.CODIGO_DOCUMENTO = C.CODIGO_DOCUMENTO and L.NUMERO_DOCUMENTO = C.NUMERO_DOCUMENTO " +
                        "left outer join TERCEIROS T on T.CODIGO_TERCEIRO = C.CODIGO_TERCEIRO " +
                        "where (C.CODIGO_ESTADO_DOCUMENTO_SAFT is null or C.CODIGO_ESTADO_DOCUMENTO_SAFT <> 'A') and " +
                        "((C.CODIGO_DOCUMENTO = ? and C.CODIGO_DOCUMENTO <> (select CO.VALOR from CONFIGURACAO CO where CO.PARAMETRO = 'REST_DOC_CHURRASQUEIRA')) " +
                        "or (C.CODIGO_DOCUMENTO = (select CO.VALOR from CONFIGURACAO CO where CO.PARAMETRO = 'REST_DOC_CHURRASQUEIRA') and cast(c.HORA_CARGA as date) >= current_date)) " +
                        "and ((not exists(select DL.NUMERO_DOCUMENTO_BASE, DL.ANO_DOCUMENTO_BASE, DL.CODIGO_DOCUMENTO_BASE, DL.LINHA_BASE, sum(DL.QUANTIDADE) from DOCUMENTOS_LINHAS DL where DL.ANO_DOCUMENTO_BASE = L.ANO_DOCUMENTO and DL.CODIGO_DOCUMENTO_BASE = L.CODIGO_DOCUMENTO and DL.NUMERO_DOCUMENTO_BASE = L.NUMERO_DOCUMENTO and DL.LINHA_BASE = L.NUMERO_LINHA group by DL.NUMERO_DOCUMENTO_BASE, DL.ANO_DOCUMENTO_BASE, DL.CODIGO_DOCUMENTO_BASE, DL.LINHA_BASE having sum(DL.QUANTIDADE) >= L.QUANTIDADE)))";

        try (PreparedStatement stmt = con.prepareStatement(sql)) {
            stmt.setString(1, mCodCC);
            stmt.setString(2, mCodDoc);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String codcc = rs.getString("CODIGO_CENTRO_CUSTO");
                String docCod = rs.getString("CODIGO_DOCUMENTO");
                // The number is read as an int and turned back into text, so any leading zeros the
                // column might carry are dropped.
                String numdoc = Integer.toString(rs.getInt("NUMERO_DOCUMENTO"));

                //data formater
                Date data = rs.getTimestamp("HORA_CARGA");
                // The load timestamp is shown as "dd.MM.yyyy HH:mm" in the Portuguese locale.
                String horaCarga = new SimpleDateFormat("dd.MM.yyyy HH:mm", new Locale("pt", "PT")).format(data.getTime());

                //Doc anoCode
                String anoDoc = rs.getString("ANO_DOCUMENTO");

                //terceiroNome
                String terceiroNome = rs.getString("OBSERVACOES");

                // Take-away cards also carry the load time and the observation text; other cards
                // leave those fields empty.
                if (mTitle.equals("Take-Away")) {
                    Contas conta = new Contas(
                            codcc,
                            docCod,
                            numdoc,
                            anoDoc,
                            docCod,
                            numdoc,
                            horaCarga,
                            terceiroNome,
                            ""
                    );
                    //adiciona a lista
                    contasList.add(conta);
                } else {
                    Contas conta = new Contas(
                            codcc,
                            docCod,
                            numdoc,
                            anoDoc,
                            docCod,
                            numdoc,
                            "",
                            "",
                            ""
                    );
                    //adiciona a lista
                    contasList.add(conta);
                }
            }
            // The new adapter wraps the same list that onCreate created, so later clear calls
            // empty what it shows.
            setContasAdapter(contasList);
            // Closes the take-away dialog if it is still showing after the list reloads.
            myDialog.dismiss();
        } catch (SQLException e) {
            Log.d("info", e.toString());
            myDialog.dismiss();
            // Any SQL failure here is reported to the user as "no data found for this search".
            Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();

        } finally {
            // The spinner stops and touch input is restored once the query has run, also when it
            // returns no rows or fails.
            swipeContainer.setRefreshing(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            con.createStatement().close();
            con.close();
        }
    }

    private void setContasAdapter(List<Contas> contasList) {
        adapter = new ContasAdapter(this, contasList, mTitle, mCodCC);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null short-circuits before trim is called; "   " trims to length 0 and counts as blank,
     * while " a " does not.
     */
    public static boolean isNullOrBlank(String param) {
        return isNull(param) || param.trim().length() == 0;
    }

    public static boolean isNull(String param) {
        return param == null;
    }

}
