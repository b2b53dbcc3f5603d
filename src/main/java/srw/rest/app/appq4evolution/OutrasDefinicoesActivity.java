/*
 * Binds five switches to boolean flags in the "outras_definicoes" preferences file. onCreate opens
 * the file first, then ligarSwitch shows each stored value and writes every change straight back,
 * so the screen has no save step.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Settings screen with one switch per "outras_definicoes" flag read by the categories, subcategories
 * and products grids. Every reader defaults these flags to false, so the switches do too.
 */
public class OutrasDefinicoesActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before any switch is bound, because each switch's listener writes through
     * it later.
     */
    private SharedPreferences outrasDefinicoes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outras_definicoes);

        outrasDefinicoes = getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);

        ligarSwitch(R.id.switchCategoriasImg, "categoriasImg");
        ligarSwitch(R.id.switchSubcategoriasImg, "subcategoriasImg");
        ligarSwitch(R.id.switchProdutosImg, "produtosImg");
        ligarSwitch(R.id.switchCategoriasFav, "categoriasFav");
        ligarSwitch(R.id.switchCategoriasPratoDia, "categoriasPratoDia");
    }

    private void ligarSwitch(int id, final String chave) {
        SwitchCompat sw = findViewById(id);
        // The stored value is shown before the listener is attached, so showing it does not
        // trigger a write; apply() saves in the background without blocking the tap.
        sw.setChecked(outrasDefinicoes.getBoolean(chave, false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                outrasDefinicoes.edit().putBoolean(chave, isChecked).apply();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
