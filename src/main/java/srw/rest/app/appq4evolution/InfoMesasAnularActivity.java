/*
 * Hosts a CategoriasFragment in the catalogue container and an InfoMesasAnularFragment in the
 * account container, and gives both the document identifiers read from the Intent. The constructor
 * creates both instances once, so doUpdate and onBackPressed act on the same objects that onCreate
 * attached. Back returns to DocumentosActivity while that original pair is shown and otherwise
 * falls back to the default handling.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InfoMesasAnularActivity extends AppCompatActivity {


    private CategoriasFragment catfrag;
    private InfoMesasAnularFragment contaFrag;
    private String conCodCentroCusto, codDoc, numDoc, anoDoc, codCCPrin;

    public InfoMesasAnularActivity(){
        catfrag = new CategoriasFragment();
        contaFrag = new InfoMesasAnularFragment();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_mesas_v2);

        // Recebe dados através do Intent (Centro de Custo e Descricao), para fazer a comparação de mesas...
        Intent intent = getIntent();

        conCodCentroCusto = intent.getStringExtra("iCodCC");
        anoDoc = intent.getStringExtra("iDocAno");
        codDoc = intent.getStringExtra("iCodDoc");
        numDoc = intent.getStringExtra("iDocNum");

        // Only the "RCM" code sets codCCPrin; for any other code it stays null and is passed on as
        // null. A missing iCodDoc extra makes this line throw NullPointerException.
        if (codDoc.equals("RCM")){
            codCCPrin = "1.03";

        }

        // Title and type go in as empty strings, and both fragments get identical arguments in
        // separate Bundles.
        Bundle args = new Bundle();
        args.putString("iCodCC", conCodCentroCusto);
        args.putString("iCodDoc", codDoc);
        args.putString("iDocAno", anoDoc);
        args.putString("iDocNum", numDoc);
        args.putString("iTitle", "");
        args.putString("iCodTipo", "");
        args.putString("iCodCCPrin", codCCPrin);
        catfrag.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragmentLayoutCatalogo, catfrag);
        // commit is asynchronous, so the fragments are attached after onCreate returns, not at
        // once.
        transaction.commit();



        // fragment para os dados da conta...
        Bundle args2 = new Bundle();
        args2.putString("iCodCC", conCodCentroCusto);
        args2.putString("iCodDoc", codDoc);
        args2.putString("iDocAno", anoDoc);
        args2.putString("iDocNum", numDoc);
        args2.putString("iTitle", "");
        args2.putString("iCodTipo", "");
        args2.putString("iCodCCPrin", codCCPrin);
        contaFrag.setArguments(args2);
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction transaction2 = manager.beginTransaction();
        transaction2.replace(R.id.fragmentLayoutConta, contaFrag);
        transaction2.commit();

    }


    /**
     * Detaches and re-attaches the same account fragment, in two transactions, so that it rebuilds
     * its view and reloads.
     */
    public void doUpdate(){
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction transaction2 = manager.beginTransaction();
        transaction2.detach(contaFrag).commitNow();
        manager.beginTransaction().attach(contaFrag).commitNow();
    }

    /**
     * Controlar Sempre a navegacao tendo em conta qual é a tab visivel
     */
    @Override
    public void onBackPressed(){
        // When both original instances are resumed, the activity finishes and opens
        // DocumentosActivity with the document code.
        if (catfrag.isResumed() && contaFrag.isResumed()) {
            finish();
            Intent intent = new Intent(getApplicationContext(), DocumentosActivity.class);
            intent.putExtra("iCodDoc", codDoc);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Otherwise the fragments now in each container are compared by simple class name; an
            // empty container makes findFragmentById return null, and this line throws. If both
            // names match the original pair, the same exit is taken; if not, the default back
            // handling applies.
            String open_tab_conta = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta).getClass().getSimpleName();
            String open_tab_catalogo = getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutCatalogo).getClass().getSimpleName();

            if(open_tab_conta.equals("InfoMesasAnularFragment") && open_tab_catalogo.equals("CategoriasFragment")) {
                finish();
                Intent intent = new Intent(getApplicationContext(), DocumentosActivity.class);
                intent.putExtra("iCodDoc", codDoc);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
            }
        }
    }



}
