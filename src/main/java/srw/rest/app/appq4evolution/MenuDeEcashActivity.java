/*
 * Shows the eCash menu screen and reads the user's cargo from the "user" preferences once, in
 * onCreate. That value controls whether the toolbar menu's administration entry opens. The Ecash
 * method opens EcashAdministration, and the menu items open administration, help or the login
 * screen, each with the same slide animation.
 */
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

public class MenuDeEcashActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Read once in onCreate with 0 as the default. A later change to the stored value is not seen
     * until the activity is recreated.
     */
    private int cargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_de_ecash);
        toolbar = findViewById(R.id.toolbarMenu);
        setSupportActionBar(toolbar);
        SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);
        cargo = sharedPref.getInt("cargo", 0);

    }

    /**
     * Takes a View so it can serve as a click handler. It starts the eCash screen without
     * finishing this one.
     */
    public void Ecash(View view) {
        Intent i_ecash = new Intent(MenuDeEcashActivity.this, EcashAdministration.class);
        startActivity(i_ecash);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The admin and help items return true so the superclass does not also act on them. Only
        // logout and unrecognised items reach the final superclass call.
        if (id == R.id.nav_admin) {
            // Users with cargo 3 cannot open the administration page
            if (cargo == 3) {
                Toast.makeText(MenuDeEcashActivity.this, "Não tem permissão para aceder a esta página", Toast.LENGTH_LONG).show();
            } else {
                Intent i_admin = new Intent(MenuDeEcashActivity.this, AdministracaoOpcoesActivity.class);
                startActivity(i_admin);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            return true;

        } else if (id == R.id.nav_ajuda) {
            Intent i_ajuda = new Intent(MenuDeEcashActivity.this, MenudeAjuda.class);
            startActivity(i_ajuda);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;

        } else if (id == R.id.nav_logout) {

            // Opens the login screen and finishes this activity; it does not clear stored session
            // data, and it falls through to the superclass call.
            finish();
            Intent i_logout = new Intent(MenuDeEcashActivity.this, LoginActivity.class);
            startActivity(i_logout);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }


        return super.onOptionsItemSelected(item);
    }
}
