/*
 * Shows an administration menu whose visible buttons depend on two stored preferences, and opens
 * the matching screen on each tap. onCreate reads an integer "cargo" from the "user" preferences
 * and a string "verificacao" from the "Ecash" preferences. The clients, products and tables
 * buttons always start hidden. The verificacao value then hides more buttons, while cargo is
 * checked only when the user-management button is tapped.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AdministracaoOpcoesActivity extends AppCompatActivity {
    private Button btnUser, btnEcash, btnCliente, btnDocumento, btnProduto, btnMesas, btnOpcoes;
    /**
     * Only the values "1" and "2" change what is shown; any other value, including the empty
     * default, keeps users, e-cash, documents and options visible.
     */
    private String verificacao;
    /**
     * Lower values carry more access: the check in the users listener lets only 0 or 1 through.
     */
    private int cargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administracao_opcoes);

        SharedPreferences cargos = getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key reads as 0, which passes the user-management permission check.
        cargo = cargos.getInt("cargo",0);
        btnUser = findViewById(R.id.btnGestaoUser);
        btnEcash = findViewById(R.id.btnEcash);
        btnCliente = findViewById(R.id.btnClientes);
        btnDocumento = findViewById(R.id.btnDocumentos);
        btnProduto = findViewById(R.id.btnProdutos);
        btnMesas = findViewById(R.id.btnMesas);
        btnOpcoes = findViewById(R.id.btnOpcoes);

        // These three buttons are hidden before the verificacao branches run, and neither branch
        // shows them again.
        btnCliente.setVisibility(View.GONE);
        btnProduto.setVisibility(View.GONE);
        btnMesas.setVisibility(View.GONE);

        SharedPreferences shared = getApplicationContext().getSharedPreferences("Ecash", Context.MODE_PRIVATE);
        verificacao = shared.getString("verificacao", "");

        // Example: with "2" the screen shows e-cash, documents and options, but not user
        // management.
        if(verificacao.equals("2")){
            btnUser.setVisibility(View.GONE);
        }else if(verificacao.equals("1")){
            // Of these buttons only documents was still visible, so "1" leaves users, e-cash and
            // options.
            btnCliente.setVisibility(View.GONE);
            btnDocumento.setVisibility(View.GONE);
            btnProduto.setVisibility(View.GONE);
            btnMesas.setVisibility(View.GONE);
        }

       btnUser.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
                // Example: cargo 2 shows the refusal toast, while 0 or 1 opens user management.
                if(cargo > 1){
                    Toast.makeText(AdministracaoOpcoesActivity.this, "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent(AdministracaoOpcoesActivity.this, GestaoDeUtilizadorActivity.class);
                    startActivity(i);
                }

           }
       });

        btnEcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdministracaoOpcoesActivity.this, Administracao_maquina_Ecash.class);
                startActivity(i);
            }
        });

        btnDocumento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdministracaoOpcoesActivity.this, DocumentosActivity.class);
                startActivity(i);
                // The slide transition is applied to documents, tables and options, but not to
                // users or e-cash.
                overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
            }
        });

        btnMesas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AdicionarMesasActivity.class));
                overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
            }
        });

        btnOpcoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), OutrasDefinicoesActivity.class));
                overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
            }
        });
    }
}
