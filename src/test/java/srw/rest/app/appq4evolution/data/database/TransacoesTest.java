/*
 * Checks that both databases keep a cash-machine transaction under its id, and that a second
 * insert with an id that already exists leaves the first row as it was.
 */
package srw.rest.app.appq4evolution.data.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import srw.rest.app.appq4evolution.data.Entity.TransacaoEcash;
import srw.rest.app.appq4evolution.data.dao.Transacoes_Dao;

/** The cash machine's transactions kept on the device, through each database's committed DAO. */
@RunWith(RobolectricTestRunner.class)
public class TransacoesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guardaOEstadoEIgnoraUmIdQueJaExiste() {
        // The same checks run on the transaction DAO of each database.
        for (Transacoes_Dao dao : new Transacoes_Dao[] {ContasDatabase.getInstance(context).transacoesDao(), MesasDatabase.getInstance(context).transacoesDao()}) {
            // The insert returns the row id, here the given id 41.
            assertEquals(Long.valueOf(41), dao.insert(new TransacaoEcash(41, "T41", "01/12/2026 10:00:00", "Pendente")));
            // A clashing id gives -1, which means no row was inserted.
            assertEquals(Long.valueOf(-1), dao.insert(new TransacaoEcash(41, "T42", "01/12/2026 10:05:00", "Cancelado")));
            TransacaoEcash guardada = dao.getwhere(41);
            // The stored row still has the first insert's state and receipt number, not the
            // second's.
            assertEquals("Pendente", guardada.getEstado());
            assertEquals("T41", guardada.getNumeroTalao());
        }
    }
}
