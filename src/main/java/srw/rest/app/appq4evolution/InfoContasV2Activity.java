/*
 * Hosts two panes for one open table: CategoriasFragment in the catalogue container and
 * InfoContasFragment in the account container. Both receive the same six intent extras as
 * arguments. doUpdate reloads the account pane. Back navigation returns to ContasActivity when the
 * two original panes are showing and falls back to the default behaviour otherwise.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class InfoContasV2Activity extends AppCompatActivity {

    /**
     * Both fragments are created with the activity; onBackPressed checks these same instances and
     * doUpdate uses contaFrag.
     */
    private CategoriasFragment catfrag = new CategoriasFragment();
    private InfoContasFragment contaFrag = new InfoContasFragment();
    private String mCodCCPrin, conCodCentroCusto, mTitle, anoDoc, codDoc, numDoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_mesas_v2);

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        mCodCCPrin = intent.getStringExtra("iCodCCPrin");
        conCodCentroCusto = intent.getStringExtra("iCodCC");
        anoDoc = intent.getStringExtra("iDocAno");
        codDoc = intent.getStringExtra("iCodDoc");
        numDoc = intent.getStringExtra("iDocNum");

        // The keys must match what the fragments read; InfoContasFragment reads all six in
        // onCreateView.
        Bundle firstArgs = new Bundle();
        firstArgs.putString("iCodCCPrin", mCodCCPrin);
        firstArgs.putString("iCodCC", conCodCentroCusto);
        firstArgs.putString("iCodDoc", codDoc);
        firstArgs.putString("iDocAno", anoDoc);
        firstArgs.putString("iDocNum", numDoc);
        firstArgs.putString("iTitle", mTitle);

        catfrag.setArguments(firstArgs);
        FragmentTransaction firstTransaction = getSupportFragmentManager().beginTransaction();
        firstTransaction.replace(R.id.fragmentLayoutCatalogo, catfrag);
        firstTransaction.commit();

        Bundle secondArgs = new Bundle();
        secondArgs.putString("iCodCCPrin", mCodCCPrin);
        secondArgs.putString("iCodCC", conCodCentroCusto);
        secondArgs.putString("iTitle", mTitle);
        secondArgs.putString("iCodDoc", codDoc);
        secondArgs.putString("iDocAno", anoDoc);
        secondArgs.putString("iDocNum", numDoc);

        contaFrag.setArguments(secondArgs);
        FragmentTransaction secondTransaction = getSupportFragmentManager().beginTransaction();
        secondTransaction.replace(R.id.fragmentLayoutConta, contaFrag);
        secondTransaction.commit();
    }

    /**
     * Detaches and re-attaches the same account fragment instance that was created with the
     * activity, in two transactions, so that the account pane rebuilds and reloads.
     */
    public void doUpdate(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitNow makes the detach finish before the attach starts; the attach rebuilds the view
        // and onResume loads the lines again.
        transaction.detach(contaFrag).commitNow();
        getSupportFragmentManager().beginTransaction().attach(contaFrag).commitNow();
    }

    @Override
    public void onBackPressed() {
        // When both original instances are resumed, back goes to ContasActivity with the main
        // centre code, as the fragment's back button does.
        if(catfrag.isResumed() && contaFrag.isResumed()) {
            finish();
            Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
            intent.putExtra("iTitle", mTitle);
            intent.putExtra("iCodCC", mCodCCPrin);
            intent.putExtra("iCodDoc", codDoc);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Handles the case where the account pane's refresh button put a new
            // InfoContasFragment instance in place, so the isResumed check above fails for
            // contaFrag.
            String nameFragmentConta = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta).getClass().getSimpleName();
            String nameFragmentCatalogo = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutCatalogo).getClass().getSimpleName();

            if (nameFragmentConta.equals("InfoContasFragment") && nameFragmentCatalogo.equals("CategoriasFragment")) {
                finish();
                Intent intent = new Intent(getApplicationContext(), ContasActivity.class);
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // Any other pair of panes uses the default back handling of AppCompatActivity.
                super.onBackPressed();
            }
        }
    }
}
