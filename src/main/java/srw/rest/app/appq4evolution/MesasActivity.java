/*
 * MesasActivity shows a five-column grid of Mesas items, one for each cost-centre row that a
 * Firebird query returns. The query runs over JDBC through ConecaoFB. Each time the activity
 * resumes, and on each pull-to-refresh, mesasList is cleared and requestMesasSql runs. That method
 * appends one Mesas per row and then installs a new MesasAdapter over the same list. The refresh
 * path blocks touch and shows the spinner, and requestMesasSql's finally block always restores
 * both. Back opens SalasActivity and passes it the title and cost-centre code that came in the
 * launching intent.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.MesasAdapter;
import srw.rest.app.appq4evolution.models.Mesas;

public class MesasActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * These values are read from the launching intent's extras and are null when an extra is
     * absent, as with start(Context). mCodTipo filters the query. All three go to the adapter, and
     * mTitle and mCodCC go back to SalasActivity.
     */
    private String mTitle,mCodTipo,mCodCC;
    /**
     * A single list object is shared by the refresh listener, onResume, requestMesasSql and every
     * adapter built from it. Callers clear it before requestMesasSql, because that method only
     * appends.
     */
    private List<Mesas> mesasList;
    private RecyclerView recyclerView;
    private JSONArray mesasArray;
    private MesasAdapter adapter;
    private final String URL = ApiUrls.getUrlPosMesas(ApiUrls.getDOMINIO(),ApiUrls.getPort());
    private SwipeRefreshLayout swipeContainer;
    private JSONObject js = new JSONObject();
    private Dialog myDialog;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesas);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        mCodTipo = intent.getStringExtra("iCodTipo");
        mCodCC = intent.getStringExtra("iCodCC");

        toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mTitle);

        myDialog = new Dialog(this);

        mesasList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerViewMesas);
        // The span count of 5 here must match the first argument of the decoration below, so that
        // spacing is computed per column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing is one density-independent pixel converted to screen pixels by dpToPx.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, dpToPx(), true));

        // A missing username reads as an empty string.
        final SharedPreferences prefs = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String mUsername = prefs.getString("username","");

        //swipe função
        swipeContainer = findViewById(R.id.swipeContainer);
        // On refresh, touches are blocked and the list is emptied before reloading. Only
        // requestMesasSql clears the flag, whether or not the query succeeds.
        swipeContainer.setOnRefreshListener(() -> {
            if (Validation.hasNetwork(MesasActivity.this)) {
                swipeContainer.setRefreshing(true);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    // The list is emptied first; otherwise each refresh would append a second copy
                    // of every row.
                    mesasList.clear();
                    requestMesasSql();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MesasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MesasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs the query on the calling thread, which is the UI thread from onResume and from the
     * refresh listener. It blocks the UI until the database answers. The list is rebuilt and a new
     * adapter is set only when the query succeeds; the spinner and touch are restored either way.
     */
    public void requestMesasSql() {
        try {
            // try-with-resources closes the connection after the query, including when it throws.
            try (Connection con = ConecaoFB.con()) {
                // quotes doubled so the value stays a single SQL literal
                String codTipo = (mCodTipo == null ? "" : mCodTipo).replace("'", "''");
                // Example of the last condition: if codTipo is empty, whether from a null extra or
                // an empty one, the right side becomes '1'. Cost centres with a null
                // CODIGO_TIPO_AUXILIAR are also mapped to '1', so they match, as do those whose
                // code is 1. If codTipo is "5", only code 5 matches. Only cost centres in the
                // REST_CC_FAMILIA_MESAS group qualify, and the REST_CC_PEDIDOS_ONLINE one is
                // excluded.
                String sqlselect = "select CC.CODIGO_CENTRO_CUSTO, CC.DESCRICAO, CE.DESCRICAO COR,\n" +
                        "       (select first 1 iif(DT.TOT_DOC is null, 0, cast(DT.TOT_DOC as numeric(12,2))) - (select iif(sum(LI.VALOR - LI.VALOR_DESCONTO + LI.VALOR_IVA) is null, 0, cast(sum(LI.VALOR - LI.VALOR_DESCONTO + LI.VALOR_IVA) as numeric(12,2)))\n" +
                        "                                                                                        from DOCUMENTOS_LINHAS LI\n" +
                        "                                                                                        where LI.ANO_DOCUMENTO_BASE = C.ANO_DOCUMENTO and\n" +
                        "                                                                                              LI.CODIGO_DOCUMENTO_BASE = C.CODIGO_DOCUMENTO and\n" +
                        "                                                                                              LI.NUMERO_DOCUMENTO_BASE = C.NUMERO_DOCUMENTO)\n" +
                        "        from DOCUMENTOS_CABECALHOS C\n" +
                        "        left outer join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, C.DATA_DOCUMENTO, C.CODIGO_IVA, C.DESCONTO_DOCUMENTO) DT on 1 = 1\n" +
                        "        where C.DATA_DOCUMENTO between current_date -2 and current_date + 1 and\n" +
                        "              (C.CODIGO_DOCUMENTO = (select CO.VALOR\n" +
                        "                                     from CONFIGURACAO CO\n" +
                        "                                     where CO.PARAMETRO = 'REST_DOC_PEDIDO')) and\n" +
                        "              C.CODIGO_CENTRO_CUSTO = CC.CODIGO_CENTRO_CUSTO and\n" +
                        "              (C.CODIGO_ESTADO_DOCUMENTO_SAFT <> 'A' or C.CODIGO_ESTADO_DOCUMENTO_SAFT is null)\n" +
                        "        group by C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, DT.TOT_DOC\n" +
                        "        order by C.ANO_DOCUMENTO, C.NUMERO_DOCUMENTO descending) SALDO, '3' MENSAGENS,\n" +
                        "       iif(exists(select DC.CODIGO_DOCUMENTO\n" +
                        "                  from DOCUMENTOS_CABECALHOS DC\n" +
                        "                  where DC.DATA_DOCUMENTO between current_date -2 and current_date + 1 and\n" +
                        "                        (DC.CODIGO_DOCUMENTO = (select CO.VALOR\n" +
                        "                                                from CONFIGURACAO CO\n" +
                        "                                                where CO.PARAMETRO = 'REST_DOC_PEDIDO')) and\n" +
                        "                        (DC.CODIGO_ESTADO_DOCUMENTO_SAFT <> 'A' or DC.CODIGO_ESTADO_DOCUMENTO_SAFT is null) and\n" +
                        "                        DC.CODIGO_CENTRO_CUSTO = CC.CODIGO_CENTRO_CUSTO and\n" +
                        "                        ((select cast(coalesce(sum(DL.QUANTIDADE), 0) as numeric(12,2))\n" +
                        "                          from DOCUMENTOS_LINHAS DL\n" +
                        "                          where DL.ANO_DOCUMENTO_BASE = DC.ANO_DOCUMENTO and\n" +
                        "                                DL.CODIGO_DOCUMENTO_BASE = DC.CODIGO_DOCUMENTO and\n" +
                        "                                DL.NUMERO_DOCUMENTO_BASE = DC.NUMERO_DOCUMENTO) < (select cast(coalesce(sum(DL.QUANTIDADE), 0) as numeric(12,2))\n" +
                        "                                                                                   from DOCUMENTOS_LINHAS DL\n" +
                        "                                                                                   where DL.ANO_DOCUMENTO = DC.ANO_DOCUMENTO and\n" +
                        "                                                                                         DL.CODIGO_DOCUMENTO = DC.CODIGO_DOCUMENTO and\n" +
                        "                                                                                         DL.NUMERO_DOCUMENTO = DC.NUMERO_DOCUMENTO))), 'A', 'F') ESTADO,\n" +
                        "       (select first 1 iif((select count(LIN.NUMERO_LINHA)\n" +
                        "                            from DOCUMENTOS_LINHAS LIN\n" +
                        "                            where LIN.ANO_DOCUMENTO = C.ANO_DOCUMENTO and\n" +
                        "                                  LIN.CODIGO_DOCUMENTO = C.CODIGO_DOCUMENTO and\n" +
                        "                                  LIN.NUMERO_DOCUMENTO = C.NUMERO_DOCUMENTO and\n" +
                        "                                  (LIN.CONFECCIONADO <> 'S' or LIN.CONFECCIONADO is null)) > 0, 'N', 'S')\n" +
                        "        from DOCUMENTOS_CABECALHOS C\n" +
                        "        left outer join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, C.DATA_DOCUMENTO, C.CODIGO_IVA, C.DESCONTO_DOCUMENTO) DT on 1 = 1\n" +
                        "        where C.DATA_DOCUMENTO between current_date -2 and current_date + 1 and\n" +
                        "              (C.CODIGO_DOCUMENTO = (select CO.VALOR\n" +
                        "                                     from CONFIGURACAO CO\n" +
                        "                                     where CO.PARAMETRO = 'REST_DOC_PEDIDO')) and\n" +
                        "              C.CODIGO_CENTRO_CUSTO = CC.CODIGO_CENTRO_CUSTO and\n" +
                        "              (C.CODIGO_ESTADO_DOCUMENTO_SAFT <> 'A' or C.CODIGO_ESTADO_DOCUMENTO_SAFT is null)\n" +
                        "        group by C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, DT.TOT_DOC\n" +
                        "        order by C.ANO_DOCUMENTO, C.NUMERO_DOCUMENTO descending) CONFECCIONADO, CC.IMAGEM\n" +
                        "from CENTROS_CUSTO CC\n" +
                        "left outer join CORES CE on CE.CODIGO_COR = CC.CODIGO_COR\n" +
                        "where CC.CODIGO_GRUPO_CENTRO_CUSTO = (select C.VALOR\n" +
                        "                                      from CONFIGURACAO C\n" +
                        "                                      where C.PARAMETRO = 'REST_CC_FAMILIA_MESAS') and\n" +
                        "      CC.CODIGO_CENTRO_CUSTO <> (select CO.VALOR\n" +
                        "                                 from CONFIGURACAO CO\n" +
                        "                                 where CO.PARAMETRO = 'REST_CC_PEDIDOS_ONLINE') and\n" +
                        "      iif(CC.CODIGO_TIPO_AUXILIAR is null, '1', cast(CC.CODIGO_TIPO_AUXILIAR as varchar(32))) = iif(((cast('"+codTipo+"' as varchar(32)) is null) or (cast('"+codTipo+"' as varchar(32)) = '')), '1', cast('"+codTipo+"' as varchar(32)))" +
                        "order by CC.CODIGO_CENTRO_CUSTO";
                // SALDO is the total of the newest order document from the last two days through
                // tomorrow, minus the value of lines that refer back to it. ESTADO is 'A' when
                // some such document has less quantity referencing it than its own lines hold, and
                // 'F' otherwise. CONFECCIONADO is 'N' while any line of the newest document is not
                // marked 'S'. MENSAGENS is always '3'.
                try (Statement stmt = con.createStatement()) {
                    ResultSet rs =stmt.executeQuery(sqlselect);
                    // JDBC matches column labels case-insensitively, so the lowercase names find
                    // the uppercase Firebird columns.
                    while (rs.next()) {
                        String id = rs.getString("codigo_centro_custo");
                        String descricao = rs.getString("descricao");
                        String saldo = rs.getString("saldo");
                        String msgs = rs.getString("mensagens");
                        String estado = rs.getString("estado");
                        // A table with no image gives a null Blob; it is shown with an empty image.
                        Blob imagem = rs.getBlob("imagem");
                        // Blob positions start at 1 in JDBC, so this reads the whole blob. The
                        // length is cast to int, which limits a single image to Integer.MAX_VALUE
                        // bytes.
                        byte[] bytes = imagem == null ? new byte[0] : imagem.getBytes(1, (int) imagem.length());

                        // The empty-string arguments fill constructor positions for which this
                        // query selects no column.
                        Mesas mesas = new Mesas(id,"",descricao,"","","",saldo,msgs,estado,bytes);
                        mesasList.add(mesas);
                        swipeContainer.setRefreshing(false);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                    swipeContainer.setRefreshing(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    rs.close();
                    stmt.close();
                    // A new adapter is set on each successful load instead of notifying the old
                    // one, so the grid redraws from the rebuilt list.
                    setMesasAdapter(mesasList);
                } catch (SQLException e) {
                    Log.d("info", e.toString());
                    if (con == null) {
                        ConecaoFB.restartApplication(MesasActivity.this);
                    }
                    // Any SQL failure shows this message, and no new adapter is set.
                    Toast.makeText(getApplicationContext(), "Não foram encontrados dados para esta pesquisa", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            // This catches failures outside the statement block, such as an exception thrown while
            // obtaining the connection.
            Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            // This finally block is what clears the spinner and the FLAG_NOT_TOUCHABLE set by the
            // refresh listener, on success and on every failure path.
            swipeContainer.setRefreshing(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * The adapter also receives mTitle, mCodCC and mCodTipo, in addition to the list.
     */
    private void setMesasAdapter(List<Mesas> mesas) {
        adapter = new MesasAdapter(this, mesas,mTitle,mCodCC,mCodTipo);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds Mesas items from mesasArray, the JSON counterpart of the SQL path, and requires
     * mesasArray and adapter to be set beforehand. The image arrives as a Base64 string and is
     * decoded to bytes.
     */
    public void updateMesasList() {
        // for loop iterates on JSON objects in JSON Array
        for (int i = 0; i < mesasArray.length(); i++) {
            try {
                //get JSON object at i index of json array called through JSONArray method
                JSONObject obj = mesasArray.getJSONObject(i);
                // getString throws JSONException when a key is missing. The catch below then skips
                // only that entry, and the loop continues with the next index.
                Mesas mesas = new Mesas(obj.getString("codigo_centro_custo"),"", obj.getString("descricao"),"","",
                        "",obj.getString("saldo"), obj.getString("mensagens"),
                        obj.getString("estado"),Base64.decode(obj.getString("imagem"),Base64.DEFAULT));

                // adding data in mesas list
                mesasList.add(mesas);
                swipeContainer.setRefreshing(false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            } catch (Exception e) {
                myDialog.dismiss();
                // if the entry at this index can't be read,
                // the catch block prints the stack trace
                e.printStackTrace();

            } finally {
                // Position i is the JSON index, and this runs whether or not the entry was added
                // to mesasList.
                adapter.notifyItemChanged(i);
                myDialog.dismiss();
                // finally block is executed at the end for all cases
            }
        }
    }

    /**
     * Returns the pixel count of 1 dp, rounded. For example, at a display density of 2.75,
     * applyDimension gives 2.75, which rounds to 3.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics()));
    }

    /**
     * Launches with no extras, so mTitle, mCodTipo and mCodCC are null in the new activity, and
     * the query then falls back to the empty-code case.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MesasActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // The activity starts through the application context, which is not an Activity. That is
        // why FLAG_ACTIVITY_NEW_TASK is added below. super is not called, so this activity is not
        // finished here.
        Intent intent = new Intent(getApplicationContext(), SalasActivity.class);
        // mCodTipo is not passed back; only the title and cost-centre code are.
        intent.putExtra("iTitle", mTitle);
        intent.putExtra("iCodCC",mCodCC);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        ConnectivityManager connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        //region Manage Conectivity
        if (Validation.hasNetwork(MesasActivity.this)) {
            //add swipe view
            swipeContainer.setColorSchemeResources(R.color.colorAccent);

           try {
                // This reload runs on every resume, including the first one right after onCreate,
                // so the grid fills without a pull gesture.
                mesasList.clear();
                requestMesasSql();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            }

        } else {
            // Without a network, the list and adapter are left as they were before the resume.
            Toast.makeText(this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
        //endregion
    }

}
