package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Holds two panes side by side: the catalogue of categories and the open account, both given the
 * same table and document arguments.
 */
public class InfoContasV2Activity extends AppCompatActivity {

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

        // Both fragments get the same six keys, which InfoContasFragment reads in onCreateView; a
        // missing key reaches it as null.
        Bundle firstArgs = new Bundle();
        firstArgs.putString("iCodCCPrin", mCodCCPrin);
        firstArgs.putString("iCodCC", conCodCentroCusto);
        firstArgs.putString("iCodDoc", codDoc);
        firstArgs.putString("iDocAno", anoDoc);
        firstArgs.putString("iDocNum", numDoc);
        firstArgs.putString("iTitle", mTitle);

        catfrag.setArguments(firstArgs);
        FragmentTransaction firstFrag = getSupportFragmentManager().beginTransaction();
        firstFrag.replace(R.id.fragmentLayoutCatalogo, catfrag);
        firstFrag.commit();

        Bundle secondArgs = new Bundle();
        secondArgs.putString("iCodCCPrin", mCodCCPrin);
        secondArgs.putString("iCodCC", conCodCentroCusto);
        secondArgs.putString("iTitle", mTitle);
        secondArgs.putString("iCodDoc", codDoc);
        secondArgs.putString("iDocAno", anoDoc);
        secondArgs.putString("iDocNum", numDoc);

        contaFrag.setArguments(secondArgs);
        FragmentTransaction secondFrag = getSupportFragmentManager().beginTransaction();
        secondFrag.replace(R.id.fragmentLayoutConta, contaFrag);
        secondFrag.commit();
    }

    /**
     * Detaches and re-attaches the same account fragment instance that was created with the
     * activity, in two transactions, so that the account pane rebuilds and reloads.
     */
    public void doUpdate(){
        FragmentTransaction secondFrag = getSupportFragmentManager().beginTransaction();
        secondFrag.detach(contaFrag).commitNow();
        getSupportFragmentManager().beginTransaction().attach(contaFrag).commitNow();
    }

    @Override
    public void onBackPressed() {
        // When both original fragments are on screen, back leaves for the account list instead of
        // popping the fragment stack.
        if(catfrag.isResumed() && contaFrag.isResumed()) {
            finish();
            Intent activity = new Intent(getApplicationContext(), ContasActivity.class);
            activity.putExtra("iTitle", mTitle);
            activity.putExtra("iCodCC", mCodCCPrin);
            activity.putExtra("iCodDoc", codDoc);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(activity);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Otherwise the panes are checked by class name, so a fresh InfoContasFragment made by
            // a refresh also counts as the top level.
            String tag2 = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta).getClass().getSimpleName();
            String tag1 = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutCatalogo).getClass().getSimpleName();

            if (tag2.equals("InfoContasFragment") && tag1.equals("CategoriasFragment")) {
                finish();
                Intent activity = new Intent(getApplicationContext(), ContasActivity.class);
                activity.putExtra("iTitle", mTitle);
                activity.putExtra("iCodCC", mCodCCPrin);
                activity.putExtra("iCodDoc", codDoc);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(activity);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
            }
        }
    }
}
