/*
 * Opens the table given by the intent extras once the user confirms. The open button runs
 * abrirMesaSql on the UI thread: it reads the order document code from CONFIGURACAO, calls
 * REST_DOC_CAB_INSERT and commits. On success it passes the new document's code, year and number
 * to InfoMesasV2Activity. The four extras read in onCreate are forwarded unchanged both forward
 * and back, so they must stay set for the activity's life.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;

/**
 * Opens a closed table: creates its order document and goes to the table's screen.
 */
public class AbrirMesasActivity extends AppCompatActivity {

    /**
     * Read once from the intent in onCreate; any of them is null if the caller left that extra
     * out.
     */
    private String mTitle, mCodCCPrin, mCodCC, mCodTipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abrir_mesas);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        mCodCCPrin = intent.getStringExtra("iCodCCPrin");
        mCodCC = intent.getStringExtra("iCodCC");
        mCodTipo = intent.getStringExtra("iCodTipo");

        Toolbar toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mTitle);

        TextView tvMesa = findViewById(R.id.textViewMesa);
        // String concatenation shows a missing table code as "Mesa: null".
        tvMesa.setText("Mesa: " + mCodCC);

        Button btnAbrirMesa = findViewById(R.id.buttonAbrirMesa);
        btnAbrirMesa.setOnClickListener(v -> {
            // hasNetwork also relaxes the thread policy, so the query can run on this thread.
            if (Validation.hasNetwork(AbrirMesasActivity.this)) {
                abrirMesaSql();
            } else {
                Toast.makeText(AbrirMesasActivity.this, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        Button btnVoltar = findViewById(R.id.buttonVoltar);
        // Routes through onBackPressed so the button and the system back both rebuild
        // MesasActivity.
        btnVoltar.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Creates the table's order document (code from CONFIGURACAO 'REST_DOC_PEDIDO') with
     * REST_DOC_CAB_INSERT; a document number above 0 means it was opened.
     */
    public void abrirMesaSql() {
        // These stay null and 0 unless the procedure returns a row; count is the only success test
        // used once the connection is closed.
        String anoDoc = null, codDoc = null, numDoc = null;
        int count = 0;

        try (Connection con = ConecaoFB.con()) {
            // The document row is kept only by the explicit commit below.
            con.setAutoCommit(false);
            try (PreparedStatement stmtDoc = con.prepareStatement("select CO.VALOR from CONFIGURACAO CO where CO.PARAMETRO = ?");
                 PreparedStatement stmt = con.prepareStatement("select * from REST_DOC_CAB_INSERT (?, ?)")) {
                String codDocPedido = null;
                stmtDoc.setString(1, "REST_DOC_PEDIDO");
                ResultSet rsDoc = stmtDoc.executeQuery();
                // If the parameter row is missing, codDocPedido stays null and is passed to the
                // procedure as null.
                if (rsDoc.next()) {
                    codDocPedido = rsDoc.getString(1);
                }
                rsDoc.close();

                stmt.setString(1, mCodCC);
                stmt.setString(2, codDocPedido);
                ResultSet rs = stmt.executeQuery();
                // Columns are read by position: 1 is the year, 2 the document code, 3 the number.
                // For example, a number of 57 gives count 57 and numDoc "57"; no row leaves count
                // at 0.
                if (rs.next()) {
                    anoDoc = rs.getString(1);
                    codDoc = rs.getString(2);
                    count = rs.getInt(3);
                    numDoc = Integer.toString(count);
                }
                con.commit();
                rs.close();
            } catch (SQLException e) {
                Toast.makeText(this, "Não foi possivel abrir a mesa", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(AbrirMesasActivity.this, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (count > 0) {
            Intent intent = new Intent(AbrirMesasActivity.this, InfoMesasV2Activity.class);
            intent.putExtra("iTitle", mTitle);
            intent.putExtra("iCodCC", mCodCC);
            intent.putExtra("iCodCCPrin", mCodCCPrin);
            intent.putExtra("iCodTipo", mCodTipo);
            intent.putExtra("iCodDoc", codDoc);
            intent.putExtra("iDocAno", anoDoc);
            intent.putExtra("iDocNum", numDoc);
            startActivity(intent);
            // Finishing here means back on the table screen does not return to this confirm
            // screen.
            finish();
        } else {
            Toast.makeText(this, "Não foi possivel abrir a mesa", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back returns to the tables of the same room, with the main cost centre as iCodCC, as the
     * other table screens do.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MesasActivity.class);
        intent.putExtra("iTitle", mTitle);
        intent.putExtra("iCodCC", mCodCCPrin);
        intent.putExtra("iCodTipo", mCodTipo);
        // The activity is started from the application context rather than an Activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
        // Set after finish so the closing uses the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
