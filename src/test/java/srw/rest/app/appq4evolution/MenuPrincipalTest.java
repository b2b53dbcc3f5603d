/*
 * Checks the main menu after a login. MenuRestActivity builds one tile per point of sale, each
 * with a title and an image, followed by an Ecash tile. A point of sale with no image still gets
 * its tile. A wrong database password leaves only an error toast and no adapter. Each test starts
 * with Servidores.iniciarSessao, and the Fim rule runs around every test.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/** The main menu's tiles come from the shop's Firebird database, with the credentials of the login. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    @Test
    public void umaTilePorPontoDeVendaComNomeEImagemEDepoisAEcash() throws Exception {
        Servidores.iniciarSessao();
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        RecyclerView lista = menu.findViewById(R.id.recyclerViewMenu);
        // A 1000 by 10000 layout leaves room for every tile, so findViewHolderForAdapterPosition
        // below returns a holder for each position rather than null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 10000);

        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder tile = lista.findViewHolderForAdapterPosition(i);
            titulos.add(((TextView) tile.itemView.findViewById(R.id.titleTv)).getText().toString());
            assertNotNull(((ImageView) tile.itemView.findViewById(R.id.imageIv)).getDrawable());
        }
        // Ecash must be the last tile. Removing it leaves only the points of sale, which are then
        // sorted so the check does not depend on their order.
        assertEquals("Ecash", titulos.remove(titulos.size() - 1));
        titulos.sort(null);
        assertEquals(Arrays.asList("Churrasqueira", "Pastelaria", "Restaurante", "Take-Away", "Tasquinha"), titulos);
    }

    @Test
    public void pontoDeVendaSemImagemTemTileNaMesma() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = Servidores.bd(); Statement st = con.createStatement()) {
            st.executeUpdate("update CENTROS_CUSTO set IMAGEM = null where CODIGO_CENTRO_CUSTO = '1.01'");
        }
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        // Five points of sale plus Ecash make six tiles, and nulling the image of 1.01 still
        // leaves all six.
        assertEquals(6, ((RecyclerView) menu.findViewById(R.id.recyclerViewMenu)).getAdapter().getItemCount());
    }

    @Test
    public void passwordErradaNaBaseDeDadosSoDeixaOAviso() throws Exception {
        Servidores.iniciarSessao();
        // ConecaoFB registers one more driver at every connection, and DriverManager tries them all with a wrong
        // password, each failure slowed down by Firebird: start from none.
        for (Driver driver : Collections.list(DriverManager.getDrivers())) {
            DriverManager.deregisterDriver(driver);
        }
        new ConecaoFB().setPass("errada");
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error: "));
        // With no adapter set, the failed load never reached the list.
        assertNull(((RecyclerView) menu.findViewById(R.id.recyclerViewMenu)).getAdapter());
    }
}
