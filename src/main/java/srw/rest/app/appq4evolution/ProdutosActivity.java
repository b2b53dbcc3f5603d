/*
 * Product menu screen with two buttons. Listing calls CategoriasMesasActivity's start helper with
 * true as its second argument, adding opens AdicionarProdutosActivity, and both play a
 * right-to-left slide.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ProdutosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);

        Button btnListar = findViewById(R.id.buttonListarProdutos);
        Button btnAdicionar = findViewById(R.id.buttonAdicionarProduto);

        btnListar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoriasMesasActivity.start(view.getContext(), true);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The intent is built from the application context, while the slide transition is
             // applied to this activity.
             startActivity(new Intent(getApplicationContext(), AdicionarProdutosActivity.class));
             overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * Launch helper that builds the explicit intent so callers need only a Context; no extras are
     * passed.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, ProdutosActivity.class);
        context.startActivity(intent);
    }
}
