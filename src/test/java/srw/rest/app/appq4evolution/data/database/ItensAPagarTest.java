/*
 * Checks the stores for the items to pay in two databases: MesasDatabase, where items are keyed by
 * a table's key, and ContasDatabase, where they are keyed by that key plus the document's code,
 * year and number. Each test inserts rows and reads them back both through LiveData and through
 * the direct queries. It then deletes one key and checks that the other rows are left.
 */
package srw.rest.app.appq4evolution.data.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.dao.Item_a_pagar_Dao;

/** The split payment's "items to pay" store, through each database's committed DAO. */
@RunWith(RobolectricTestRunner.class)
public class ItensAPagarTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every item has price 2.5, as doc7 reads back. Only the key, the line and the document fields
     * vary.
     */
    private static Item_a_pagar item(String cc, String linha, String ano, String cod, String num) {
        return new Item_a_pagar(cc, 1.0, 2.5, "UN", "P1", "Bife", 0, linha, ano, cod, num);
    }

    /** Room computes LiveData on its own executor and delivers on the main looper. */
    private static <T> T valor(LiveData<T> dados) {
        List<T> recebido = new ArrayList<>();
        dados.observeForever(recebido::add);
        srw.rest.app.appq4evolution.Servidores.esperar(() -> !recebido.isEmpty());
        return recebido.get(recebido.size() - 1);
    }

    @Test
    public void mesasGuardaLeEApagaSoOsItensDaMesa() {
        Item_a_pagar_Dao dao = MesasDatabase.getInstance(context).mesasDao();
        dao.insert(item("1.03.001", "1", null, null, null));
        dao.insert(item("1.03.001", "2", null, null, null));
        dao.insert(item("1.03.002", "1", null, null, null));

        // The LiveData query and the direct one agree on the two rows of that key; the row under
        // the other key is not counted.
        assertEquals(2, valor(dao.getMesas("1.03.001")).size());
        assertEquals(2, dao.getMesasByCC("1.03.001").size());
        // Rows come back in insertion order here: line "2" was inserted second.
        assertEquals("2", dao.getMesasByCC("1.03.001").get(1).getNumero_linha());

        // Deleting one table's items leaves the other table's row.
        dao.deleteAllMesas("1.03.001");
        assertEquals(0, dao.getMesasByCC("1.03.001").size());
        assertEquals(1, dao.getMesasByCC("1.03.002").size());
    }

    @Test
    public void contasGuardaLeEApagaSoOsItensDoDocumento() {
        Item_a_pagar_Dao dao = ContasDatabase.getInstance(context).mesasDao();
        // Same key and code, with document numbers 7 and 8, so only the number tells them apart.
        dao.insert(item("1.05.001", "1", "2026", "RTA", "7"));
        dao.insert(item("1.05.001", "1", "2026", "RTA", "8"));

        List<Item_a_pagar> doc7 = valor(dao.getContas("1.05.001", "RTA", "2026", "7"));
        assertEquals(1, doc7.size());
        assertEquals(2.5, doc7.get(0).getPreco(), 0.001);
        assertEquals(1, dao.getContasByCC("1.05.001", "RTA", "2026", "8").size());

        dao.deleteAllContas("1.05.001", "RTA", "2026", "7");
        assertEquals(0, dao.getContasByCC("1.05.001", "RTA", "2026", "7").size());
        assertEquals(1, dao.getContasByCC("1.05.001", "RTA", "2026", "8").size());
        // The contas rows live in their own database: the same key finds nothing in MesasDatabase.
        assertEquals(0, MesasDatabase.getInstance(context).mesasDao().getMesasByCC("1.05.001").size());
    }
}
