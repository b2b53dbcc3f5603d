/*
 * Tests a table's lines in split mode: a tap on a line takes one unit from it into the items to
 * pay, which are stored on the device under the key given to the adapter.
 */
package srw.rest.app.appq4evolution.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.MesasDatabase;
import srw.rest.app.appq4evolution.models.InfoMesas;
import srw.rest.app.appq4evolution.viewholders.InfoMesasViewHolder;

/** The split mode of a table's lines: each tap moves one unit into the items to pay. */
@RunWith(RobolectricTestRunner.class)
public class InfoMesasAdapterTest {

    @Test
    public void cadaToqueMoveUmaUnidadeParaOsItensAPagar() {
        // A plain activity hosts the list; it gets the app's theme before setContentView inflates
        // the rows.
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(srw.rest.app.appq4evolution.R.style.AppTheme);
        List<InfoMesas> linhas = new ArrayList<>();
        // One line with quantity 2 and value 21.0. One tap leaves quantity 1 and value 21.0 / 2 =
        // 10.5.
        linhas.add(new InfoMesas("P1", "Bife", "1", 2, 21.0, "", "UN"));
        RecyclerView lista = new RecyclerView(activity);
        lista.setLayoutManager(new LinearLayoutManager(activity));
        lista.setAdapter(new InfoMesasAdapter(activity, linhas, true, "1.03.001"));
        activity.setContentView(lista);
        shadowOf(Looper.getMainLooper()).idle();

        tocarNaLinha(lista);
        assertEquals(1.0, linhas.get(0).getQuantidade(), 0.001);
        assertEquals(10.5, linhas.get(0).getValor(), 0.001);

        // The second tap uses up the last unit, so the line is removed from the list.
        tocarNaLinha(lista);
        assertEquals(0, linhas.size());

        // Each tap stored one item under the key; the second one has the unit price 10.5 and keeps
        // the line number "1".
        List<Item_a_pagar> aPagar = MesasDatabase.getInstance(activity).mesasDao().getMesasByCC("1.03.001");
        assertEquals(2, aPagar.size());
        assertEquals(10.5, aPagar.get(1).getPreco(), 0.001);
        assertEquals("1", aPagar.get(1).getNumero_linha());
    }

    /**
     * The list changes after each tap, so it is measured and laid out again before holder 0 is
     * looked up. The idle afterwards runs the work that the click posted.
     */
    private static void tocarNaLinha(RecyclerView lista) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        ((InfoMesasViewHolder) lista.findViewHolderForAdapterPosition(0)).lista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
