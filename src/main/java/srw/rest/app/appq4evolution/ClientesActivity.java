/*
 * Client menu screen with two buttons: one opens the client list and the other opens the
 * add-client form. Both screens slide in from the right.
 */
package srw.rest.app.appq4evolution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ClientesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);
        Button listarBtn = findViewById(R.id.buttonListarClientes);
        Button adicionarBtn = findViewById(R.id.buttonAdicionarCliente);
        listarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent listarIntent = new Intent(getApplicationContext(), ListarClientesActivity.class);
                startActivity(listarIntent);
                // overridePendingTransition must follow startActivity directly, so that it applies
                // to this transition instead of the system default.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        adicionarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent adicionarIntent = new Intent(getApplicationContext(), AdicionarClientesActivity.class);
                startActivity(adicionarIntent);
                // Uses the same slide-in-right animation as the list button, so both screens open
                // the same way.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
