package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Main menu. It records the chosen sales point and product mode in shared preferences before
 * opening the next screen, and it gates the admin entry by the user's cargo.
 */
public class Menudeteste extends AppCompatActivity {

    private Toolbar toolbar;
    private int cargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudeteste);

        toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);


        // função que vai buscar o cargo ao shared preferences
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        // With no stored cargo the value is 0. That differs from 3, so the admin check in
        // onOptionsItemSelected lets the user through.
        cargo = prefs.getInt("cargo", 0);

    }

    /**
     * This handler, menutotasquinha and menutochurrasqueira only write preferences and set a
     * transition. None of them starts an activity, so the screen stays the same.
     */
    public void menutopastelaria(View view) {

        // definição shared preferences
        SharedPreferences settings = getSharedPreferences("produtoOpção", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The same "opção" value is written by all four sales point handlers. Only the "local"
        // code differs between them.
        editor.putString("opção", "não_produto");
        editor.apply();

        // guarda o local de venda no shared preferences
        SharedPreferences settings2 = getSharedPreferences("localVenda", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        // Each sales point has a three letter code: RCP, RCT, RCC and RCM. Screens that read
        // "localVenda" depend on these exact strings.
        editor2.putString("local", "RCP"); // pastelaria
        editor2.apply();

        // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    public void menutotasquinha(View view) {

        // definição shared preferences
        SharedPreferences settings = getSharedPreferences("produtoOpção", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("opção", "não_produto");
        editor.apply();

        // guarda o local de venda no shared preferences
        SharedPreferences settings2 = getSharedPreferences("localVenda", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putString("local", "RCT"); // tasquinha
        editor2.apply();

        // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    public void menutochurrasqueira(View view) {

        // definição shared preferences
        SharedPreferences settings = getSharedPreferences("produtoOpção", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("opção", "não_produto");
        editor.apply();

        // guarda o local de venda no shared preferences
        SharedPreferences settings2 = getSharedPreferences("localVenda", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putString("local", "RCC"); // churrasqueira
        editor2.apply();

        // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * This is the only sales point handler that continues to MesasActivity. Its preferences are
     * written with apply before the start call.
     */
    public void menutorestaurante(View view) {

        // definição shared preferences
        SharedPreferences settings = getSharedPreferences("produtoOpção", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("opção", "não_produto");
        editor.apply();

        // guarda o local de venda no shared preferences
        SharedPreferences settings2 = getSharedPreferences("localVenda", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putString("local", "RCM"); // restaurante
        editor2.apply();

        // activity Mesas
        startActivity(new Intent(this, MesasActivity.class));
        // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }


    public void Ecash(View view) {
        // activity Ecash Administration
        startActivity(new Intent(this, EcashAdministration.class));
        // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    public void TesteMenu(View view) {
        // teste da nova version do menu da activity menu restaurante


           Intent intent = new Intent(this, MenuRestActivity.class);
           startActivity(intent);


            // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
         overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    // menu de hamburger associado à toolbar da ação
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nav, menu);
        return true;
    }

    // metodo para quando o utilizador seleciona uma opção do menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.nav_admin:

                // verificação do cargo do utilizador
                if (cargo == 3) {

                    Toast.makeText(this, "Não tem permissão para aceder a esta página", Toast.LENGTH_LONG).show();


                } else {

                    // activity admin
                    startActivity(new Intent(this, AdministracaoOpcoesActivity.class));
                    // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                // The item is consumed whether or not access was granted. The refusal path
                // therefore does not reach super.
                return true;

            case R.id.nav_ajuda:

                // activity ajuda
                startActivity(new Intent(this, MenudeAjuda.class));
                // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;


            case R.id.nav_logout:

                // activity login
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                // Efeito da transição da animação 'slide in right' da pagina atual para a seguinte
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Logout breaks instead of returning true, so it also falls through to
                // super.onOptionsItemSelected. This activity is finished, so Back on the login
                // screen does not return to it.
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }
}
