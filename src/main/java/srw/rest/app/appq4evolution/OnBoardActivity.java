package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.hololo.tutorial.library.Step;
import com.hololo.tutorial.library.TutorialActivity;

/**
 * First-run introduction: shows four steps once, then goes straight to the main menu on later
 * launches.
 */
public class OnBoardActivity extends TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            //inicia o tutorial
            SharedPreferences pref = getSharedPreferences("Verificar", MODE_PRIVATE);
            // The flag is saved before the steps are added. If the app is closed mid-tutorial, the
            // tutorial is not shown again.
            if (!pref.getBoolean("começo", false)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("começo", true);
                // apply writes in the background; the in-memory value is already true for this
                // process.
                editor.apply();

                addFragment(new Step.Builder().setTitle("Lumen Apps")
                        .setContent("Implemente e utilize as nossas soluções, com os nossos " +
                                "planos de suporte e manutenção torna a sua empresa mais profissional e organizada.")
                        .setBackgroundColor(Color.parseColor("#0AA3AF")) // int background color
                        .setDrawable(R.drawable.iconintro) // int top drawable
                        .setSummary("Está apenas a pequenos passos de começar!")
                        .build());

                addFragment(new Step.Builder().setTitle("Facil Utilização")
                        .setContent("O melhor software é aquele que não necessita de anos de esperirencia para se utilizar," +
                                " Lumen Apps é Fácil de se aprender em poucos minutos saberá utiliza-lo sem qualquer problema")
                        .setBackgroundColor(Color.parseColor("#0AA3AF")) // int background color
                        .setDrawable(R.drawable.facilutil) // int top drawable
                        .setSummary("Rapido,Facil e Intuitivo")
                        .build());

                addFragment(new Step.Builder().setTitle("Gestão sem complicações")
                        .setContent("Com várias funcionalidades tais como: Gestão de Mesas, Produtos , Clientes e documentos, melhore a sua coordenação em trabalho")
                        .setBackgroundColor(Color.parseColor("#0AA3AF")) // int background color
                        .setDrawable(R.drawable.teleicon) // int top drawable
                        .setSummary("Isto tudo na palma da sua mão")
                        .build());

                addFragment(new Step.Builder().setTitle("Ajuda sempre que necessitar")
                        .setContent("Está com dificuldades ou encontrou algum problema contacte-nos e resolveremos o seu problema")
                        .setBackgroundColor(Color.parseColor("#0AA3AF")) // int background color
                        .setDrawable(R.drawable.ajudaicon2) // int top drawable
                        .setSummary("Vamos Começar")
                        .build());
            } else {
                // On later launches this activity finishes, so after a logout Back on the login
                // screen does not lead through it to MenuRestActivity.
                startActivity(new Intent(OnBoardActivity.this, MenuRestActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
    }

    @Override
    public void currentFragmentPosition(int position) { }

    /**
     * Called by the library when the user completes or skips the steps. It opens the menu and
     * finishes this activity, so Back does not return to the tutorial.
     */
    @Override
    public void finishTutorial() {
        startActivity(new Intent(OnBoardActivity.this, MenuRestActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
