/*
 * Shows a table's categories and its account side by side, as two fragments fed the same document
 * and cost-centre strings from the launching intent. onCreate reads the extras into fields once,
 * hands each fragment its own argument bundle and commits each into its container. doUpdate
 * rebuilds the account pane in place. Back returns to MesasActivity when both original fragments
 * are showing, and otherwise falls back to the default handling.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InfoMesasV2Activity extends AppCompatActivity {

    /**
     * Both fragments are created with the activity and kept in fields, because doUpdate
     * re-attaches this exact contaFrag and onBackPressed checks these instances' state.
     */
    private CategoriasFragment catfrag = new CategoriasFragment();
    private InfoMesasFragment contaFrag = new InfoMesasFragment();
    private String numDoc, codDoc, anoDoc, conCodCentroCusto, mTitle, mCodTipo, mCodCCPrin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_mesas_v2);

        // GET VARIABLES FROM BUNDLE (INTENT)
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("iTitle");
        mCodCCPrin = intent.getStringExtra("iCodCCPrin");
        conCodCentroCusto = intent.getStringExtra("iCodCC");
        anoDoc = intent.getStringExtra("iDocAno");
        codDoc = intent.getStringExtra("iCodDoc");
        numDoc = intent.getStringExtra("iDocNum");
        mCodTipo = intent.getStringExtra("iCodTipo");

        Bundle bundle = new Bundle();
        bundle.putString("iCodCCPrin", mCodCCPrin);
        bundle.putString("iCodCC", conCodCentroCusto);
        bundle.putString("iCodDoc", codDoc);
        bundle.putString("iDocAno", anoDoc);
        bundle.putString("iDocNum", numDoc);
        bundle.putString("iTitle", mTitle);
        bundle.putString("iCodTipo", mCodTipo);
        catfrag.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentLayoutCatalogo, catfrag);
        ft.commit();

        // A fresh Bundle is built for contaFrag instead of reusing the first one, so the two
        // fragments do not share one arguments object.
        bundle = new Bundle();
        bundle.putString("iCodCCPrin", mCodCCPrin);
        bundle.putString("iCodCC", conCodCentroCusto);
        bundle.putString("iTitle", mTitle);
        bundle.putString("iCodTipo", mCodTipo);
        bundle.putString("iCodDoc", codDoc);
        bundle.putString("iDocAno", anoDoc);
        bundle.putString("iDocNum", numDoc);
        contaFrag.setArguments(bundle);
        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction ft2 = fm2.beginTransaction();
        ft2.replace(R.id.fragmentLayoutConta, contaFrag);
        ft2.commit();
    }

    /**
     * Detaches and re-attaches the same contaFrag instance, in two transactions, to refresh the
     * account pane in place.
     */
    public void doUpdate() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitNow runs the detach at once, so it is finished before the attach starts; that
        // forces the fragment's view to be torn down and created again.
        ft.detach(contaFrag).commitNow();
        fm.beginTransaction().attach(contaFrag).commitNow();
    }

    @Override
    public void onBackPressed() {
        // Both fields being resumed means the initial pair is on screen, so back leaves the screen
        // instead of undoing a fragment change.
        if (catfrag.isResumed() && contaFrag.isResumed()) {
            Intent intent = new Intent(getApplicationContext(), MesasActivity.class);
            finish();
            intent.putExtra("iTitle", mTitle);
            // The parent cost centre, not the current one, is sent back as iCodCC.
            intent.putExtra("iCodCC", mCodCCPrin);
            intent.putExtra("iCodDoc", codDoc);
            intent.putExtra("iCodTipo", mCodTipo);
            // NEW_TASK is needed because the start goes through the application context rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // If the fields are not resumed, the containers are checked by class name, since they
            // may hold other fragments or other instances of these classes.
            String nameFragment = fragmentManager.findFragmentById(R.id.fragmentLayoutConta).getClass().getSimpleName();
            String nameFragmentCatalogo = fragmentManager.findFragmentById(R.id.fragmentLayoutCatalogo).getClass().getSimpleName();
            if (nameFragment.equals("InfoMesasFragment") && nameFragmentCatalogo.equals("CategoriasFragment")) {
                Intent intent = new Intent(getApplicationContext(), MesasActivity.class);
                finish();
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.putExtra("iCodTipo", mCodTipo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // Any other fragment pair gets the default back behaviour.
                super.onBackPressed();
            }
        }
    }
}
