/*
 * Robolectric tests of the main menu's options, the administration screen, the other-settings
 * switches as seen in a table's catalogue, help, logout and the PIN lock. Each test starts from
 * Servidores.iniciarSessao. Some tests then create and log in a user with a given role. doMenu
 * clicks an options item and builds the screen from the intent that click started. catalogo opens
 * table 1.03.001 and reads its category rows, plus the favourite products when that category comes
 * first. ligar flips switches, and the result persists for later screens. teclas and cheios drive
 * and read the PIN pad.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main menu's options (administration, help, logout), the other settings and the PIN lock. */
@RunWith(RobolectricTestRunner.class)
public class AdministracaoTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** The main menu as the login leaves it, and the screen its options menu item opens. */
    private static <T extends android.app.Activity> T doMenu(int item, Class<T> ecra) {
        // setupActivity runs create, start and resume, so the options menu exists before the item
        // is clicked.
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        shadowOf(menu).clickMenuItem(item);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The destination is checked first, so a wrong screen fails as an assertion rather than as
        // a cast error in the caller.
        assertEquals(ecra.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so any extras the menu put on it reach the
        // new activity.
        return Robolectric.buildActivity(ecra, intent).setup().get();
    }

    private static int visivel(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void menuDeAdministracaoMostraOQueOCargoEAVerificacaoPermitem() throws Exception {
        Servidores.iniciarSessao();
        // the main menu loaded its sales points, so "verificacao" is "2": no user management
        AdministracaoOpcoesActivity admin = doMenu(R.id.nav_admin, AdministracaoOpcoesActivity.class);
        // With verificacao "2", user management, customers, products and tables are all hidden.
        for (int id : new int[]{R.id.btnGestaoUser, R.id.btnClientes, R.id.btnProdutos, R.id.btnMesas}) {
            assertEquals(View.GONE, visivel(admin, id));
        }
        for (int id : new int[]{R.id.btnEcash, R.id.btnDocumentos, R.id.btnOpcoes}) {
            assertEquals(View.VISIBLE, visivel(admin, id));
        }
        admin.findViewById(R.id.btnOpcoes).performClick();
        assertEquals(OutrasDefinicoesActivity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());

        // Ecash only ("1"): no documents, but user management
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the next activity reads "1".
        app.getSharedPreferences("Ecash", Context.MODE_PRIVATE).edit().putString("verificacao", "1").commit();
        // A fresh screen is built so it reads the changed preference.
        admin = Robolectric.setupActivity(AdministracaoOpcoesActivity.class);
        assertEquals(View.GONE, visivel(admin, R.id.btnDocumentos));
        assertEquals(View.VISIBLE, visivel(admin, R.id.btnGestaoUser));
    }

    @Test
    public void operadorNaoEntraNaAdministracaoERefillNaoGereUtilizadores() throws Exception {
        Servidores.iniciarSessao();
        // A role "3" user is the operator, who is refused the administration menu.
        Servidores.utilizador("operador9", "op123", "3");
        Servidores.entrar("operador9", "op123");
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        shadowOf(menu).clickMenuItem(R.id.nav_admin);
        // The refusal appears as a toast, and the menu starts no activity.
        assertEquals("Não tem permissão para aceder a esta página", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A role "2" user can open administration but not user management.
        Servidores.utilizador("refill9", "re123", "2");
        Servidores.entrar("refill9", "re123");
        AdministracaoOpcoesActivity admin = Robolectric.setupActivity(AdministracaoOpcoesActivity.class);
        admin.findViewById(R.id.btnGestaoUser).performClick();
        assertEquals("Não tem permissão para aceder a esta página", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(admin).getNextStartedActivity());
    }

    /** The categories of the catalogue pane of table 1.03.001, then the products of "Favoritos" when it is there. */
    private static List<String> catalogo(boolean comImagens) {
        // These extras name the table's cost centre 1.03.001, its parent 1.03, the screen title
        // and type "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMesasV2Activity.class)
                .putExtra("iTitle", "Restaurante").putExtra("iCodCC", "1.03.001").putExtra("iCodCCPrin", "1.03").putExtra("iCodTipo", "1");
        InfoMesasV2Activity mesa = Robolectric.buildActivity(InfoMesasV2Activity.class, intent).setup().get();
        List<String> textos = new ArrayList<>();
        RecyclerView.ViewHolder primeira = linhas(mesa, R.id.recyclerViewListarCategorias, R.id.textViewDescricaoCategoria, R.id.imageViewCategoria, comImagens, textos);
        // "Favoritos" appears only when its switch is on. When it is the first row, clicking that
        // row loads its products into the second list.
        if (textos.get(0).equals("Favoritos")) {
            // The "|" marker separates category names from product names in the returned list, as
            // the expected lists in cadaOpcaoMudaOQueOCatalogoMostra show.
            textos.add("|");
            primeira.itemView.performClick();
            // Idling the main looper runs the work posted by the click before the product list is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            linhas(mesa, R.id.recyclerViewListarProdutos, R.id.textViewDescricao, R.id.imageViewProduto, comImagens, textos);
        }
        return textos;
    }

    /**
     * Each click toggles its switch, so naming the same id again turns it back off. The tests
     * below rely on earlier switches staying on.
     */
    private static void ligar(int... switches) {
        OutrasDefinicoesActivity opcoes = Robolectric.setupActivity(OutrasDefinicoesActivity.class);
        for (int id : switches) {
            ((SwitchCompat) opcoes.findViewById(id)).performClick();
        }
    }

    private static RecyclerView.ViewHolder linhas(InfoMesasV2Activity mesa, int lista, int texto, int imagem, boolean comImagens, List<String> textos) {
        RecyclerView rv = mesa.findViewById(lista);
        // Measuring and laying out with a tall area binds every row; without a layout,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View linha = rv.findViewHolderForAdapterPosition(i).itemView;
            textos.add(((TextView) linha.findViewById(texto)).getText().toString());
            // Each row's image must be visible exactly when comImagens is true.
            assertEquals(comImagens, linha.findViewById(imagem).getVisibility() == View.VISIBLE);
        }
        // The first row is returned so catalogo can click it.
        return rv.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void cadaOpcaoMudaOQueOCatalogoMostra() throws Exception {
        Servidores.iniciarSessao();
        // With no switches on, the catalogue shows only the plain categories, without images.
        assertEquals(Arrays.asList("Bebidas", "Pratos", "Sobremesas"), catalogo(false));
        ligar(R.id.switchCategoriasFav);
        assertEquals(Arrays.asList("Favoritos", "Bebidas", "Pratos", "Sobremesas", "|", "Bitoque", "Cafe"), catalogo(false));
        // Favourites stays on from the previous call, so "Prato do Dia" is added after it, and the
        // image switches make every row show its picture.
        ligar(R.id.switchCategoriasPratoDia, R.id.switchCategoriasImg, R.id.switchProdutosImg);
        assertEquals(Arrays.asList("Favoritos", "Prato do Dia", "Bebidas", "Pratos", "Sobremesas", "|", "Bitoque", "Cafe"), catalogo(true));
        // the switches show what is stored
        assertTrue(((SwitchCompat) Robolectric.setupActivity(OutrasDefinicoesActivity.class).findViewById(R.id.switchCategoriasFav)).isChecked());
    }

    @Test
    public void ajudaAbreAsPerguntasDeCadaSecao() throws Exception {
        Servidores.iniciarSessao();
        MenudeAjuda ajuda = doMenu(R.id.nav_ajuda, MenudeAjuda.class);
        ExpandableListView lista = ajuda.findViewById(R.id.lvExp);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 10000);
        // Six collapsed groups. Expanding group 4 adds its two answers, giving 8 rows: groups 0 to
        // 4 sit at positions 0 to 4, the answers at 5 and 6, and group 5 at 7. Position 6 is
        // therefore the second answer.
        assertEquals(6, lista.getCount());
        // expandGroup returns true only when the group was collapsed.
        assertTrue(lista.expandGroup(4));
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 10000);
        assertEquals(8, lista.getCount());
        assertEquals("R:O menu Admistração apenas esta disponivel para admistradores da aplicação", lista.getItemAtPosition(6));
    }

    @Test
    public void sairEVoltarDoMenuLevamAoLogin() throws Exception {
        Servidores.iniciarSessao();
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        // the menu that logs out closes, so back on the login screen does not return to it
        for (Activity m : new Activity[] {Robolectric.setupActivity(Menudeteste.class), Robolectric.setupActivity(MenuDeEcashActivity.class), menu}) {
            shadowOf(m).clickMenuItem(R.id.nav_logout);
            assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
            assertTrue(m.isFinishing());
        }
        // Back on the main menu also leads to the login screen instead of closing the app.
        menu.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    private static void teclas(LockActivity lock, String digitos) {
        for (char c : digitos.toCharArray()) {
            // btnNumPads is indexed by digit: c - '0' maps '0'..'9' to 0..9, and index 10 is used
            // below to clear the entry.
            lock.btnNumPads.get(c - '0').performClick();
            // Idling after each key lets the dot update and any code check posted by that press
            // run before the next key.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int cheios(LockActivity lock) {
        int n = 0;
        for (ImageView dot : lock.dots) {
            // A dot counts as filled when its drawable was created from activity_lock_dot_filled.
            n += shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.activity_lock_dot_filled ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bloqueioAbreComAPasswordDeQuemEntrou() throws Exception {
        Servidores.iniciarSessao();
        Servidores.utilizador("pin9", "2468", "3");
        Servidores.entrar("pin9", "2468");
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        teclas(lock, "13");
        assertEquals(2, cheios(lock));
        // Key index 10 erases what was typed, so the dots go from 2 filled to 0.
        lock.btnNumPads.get(10).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cheios(lock));

        // A wrong entry shows the toast, empties the dots and leaves the lock open.
        teclas(lock, "13579135");
        assertEquals("Código errado", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cheios(lock));
        assertFalse(lock.isFinishing());

        // The password of the user who logged in, "2468", closes the lock.
        teclas(lock, "2468");
        assertTrue(lock.isFinishing());
    }
}
