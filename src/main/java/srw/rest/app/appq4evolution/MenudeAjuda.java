/*
 * Builds and shows an in-app help screen of question and answer text grouped under six section
 * titles in an expandable list. onCreate inflates the layout, finds the list view, fills the two
 * data fields through prepareListData and only then hands them to a new ExpandableListAdapter
 * bound to the list. The header list fixes the section order, and the map ties each header string
 * to its own list of entries, so the two fields must stay in step.
 */
package srw.rest.app.appq4evolution;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Help activity whose content is fixed strings built in code, not loaded from storage or the
 * network.
 */
public class MenudeAjuda extends Activity {

    /**
     * Built in onCreate from the two data fields; it stays null until prepareListData has run.
     */
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Section titles in display order; positions 0 to 5 are also used to key the child map.
     */
    List<String> listDataHeader;
    /**
     * Maps each section title to its entries; lookup is by exact string equality, so a key spelled
     * differently from its header would not match.
     */
    HashMap<String, List<String>> listDataChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches the layout that this call inflates.
        setContentView(R.layout.activity_menude_ajuda);

        // get the listview
        expListView = findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // Runs after prepareListData so the adapter receives filled collections; swapping the two
        // steps would pass null for both lists.
        listAdapter = new ExpandableListAdapter(this, listDataHeader,  listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);


    }
    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Each call builds new collections, so calling it again replaces the data rather than
        // appending to it.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Secções
        listDataHeader.add("Clientes");
        // The order of these add calls sets the indices read back when the map is filled;
        // inserting a title here shifts every later index.
        listDataHeader.add("Mesas");
        listDataHeader.add("Documentos");
        listDataHeader.add("Produtos");
        listDataHeader.add("Admistração");
        listDataHeader.add("Login");

        // Perguntas e Afirmações Clientes
        List<String> clientes = new ArrayList<String>();
        // Entries alternate between a question prefixed with "P:" and the answer after it prefixed
        // with "R:", so each section holds an even number of strings.
        clientes.add("P:Como Adicionar Clientes?:");
        clientes.add("R:No Menu principal carregue na opção Clientes e depois no botão Adicionar Clientes em seguida introduza os dados necessários");
        clientes.add("P:Como Consultar Clientes?:");
        clientes.add("R:No Menu principal carregue na opção Clientes e depois no botão Listar Clientes em seguida pesquise no campo superior do encrã");
        clientes.add("P:Como Editar Clientes?:");
        clientes.add("R:Na opção Listar Clientes (Necessário ter pelo menos um Clientes Registado) fique sempre a carregar durante 2 segundos no cliente que deseja editar para aparecer a opção de Editar Clientes ");

        // Perguntas e Afirmações Mesas
        List<String> mesas = new ArrayList<String>();
        // The largest section, with eight question and answer pairs (sixteen strings).
        mesas.add("P:Como Adicionar Mesas?:");
        mesas.add("R:No Menu principal carregue no submenu opções e depois no botão Adicionar Item_a_pagar em seguida introduza os dados necessários");
        mesas.add("P:Como Consultar Mesas?:");
        mesas.add("R:No Menu principal carregue na opção Mesas.");
        mesas.add("P:Como Editar o Nome da Item_a_pagar?:");
        mesas.add("R:Dentro do Menu Mesas (Necessário ter pelo menos uma Item_a_pagar Registada) fique sempre a carregar durante 2 segundos na Item_a_pagar que deseja editar para aparecer a opção de alterar o Nome da Item_a_pagar ");
        mesas.add("P:Como Abrir Mesas?:");
        mesas.add("R:No Menu Mesas apenas as mesas que se encontram com o 'Saldo' no estado Vazio poderão ser abertas.");
        mesas.add("P:Como Adicionar um Produto a uma Item_a_pagar?:");
        mesas.add("R:Dentro da Item_a_pagar que deseja adicionar o produto escolha a opção em baixo 'Adicionar Produtos' e selecione a categoria e em seguida o Produto desejado. ");
        mesas.add("P:Como Remover um Produto de uma Item_a_pagar?:");
        mesas.add("R:Quando Adicionar um produto à mesa carregue na cruz vermelha que aparece no lado direito do nome do produto.");
        mesas.add("P:Como Efectuar o Pagamento de uma Item_a_pagar?:");
        mesas.add("R:Dentro da Item_a_pagar que deseja efectuar o pagamento selecione a opção Pagamento em seguida escolha uma das três opções 'Faturar', 'Separar', 'Dividir' e escolha a opção de acordo com o cliente.");
        mesas.add("P:Como Fechar uma Item_a_pagar?:");
        mesas.add("R:Dentro da Item_a_pagar que deseja fechar selecione a opção Fechar Item_a_pagar");

        //Perguntas e Afirmações Documentos
        List<String> documentos = new ArrayList<String>();
        // Three pairs, covering listing documents, filtering by a start and end date, and opening
        // one document's details.
        documentos.add("P:Como Consultar Documentos?:");
        documentos.add("R:No Menu principal carregue na opção Documentos.");
        documentos.add("P:Como Consultar Documentos em uma data especifica?:");
        documentos.add("R:No Menu Documentos carrege na data no campo superiror do ecrã 'Data Inicio' e 'Data Fim' e selecione a data conforme a data que deseja consultar e em seguida carregue no botão consultar.");
        documentos.add("P:Como Consultar os detalhes de cada Documento?:");
        documentos.add("R:Quando tiver introduzido a data do documento selecione o documento que deseja consultar");

        //Perguntas e Afirmações Produtos
        List<String> produtos = new ArrayList<String>();
        produtos.add("P:Como Adicionar Produtos?:");
        produtos.add("R:No Menu principal carregue no submenu Produtos e depois no botão Adicionar Produto em seguida introduza os dados necessários");
        produtos.add("P:Como Consultar Produtos?:");
        produtos.add("R:No Menu principal carregue na opção Produtos e em seguida Listar Produtos.");
        produtos.add("P:Como Editar um Produto?:");
        produtos.add("R:Dentro do Submenu Produto (Necessário ter pelo menos uma Produto Registada) fique sempre a carregar durante 2 segundos no Produto que deseja editar para aparecer a opção de Editar o Produto ");
        produtos.add("P:Como Apagar um Produto?:");
        produtos.add("R:Dentro do Submenu Produto (Necessário ter pelo menos uma Produto Registada) fique sempre a carregar durante 2 segundos no Produto que deseja apagar para aparecer a opção Apagar Produto");
        produtos.add("P:Como Editar o nome de uma Familia de Produtos?:");
        produtos.add("R:Dentro do Submenu Listar Produto (Necessário ter pelo menos uma Familia Registada) fique sempre a carregar durante 2 segundos na Familia que deseja editar para aparecer a opção de Editar o Nome da Familia ");

        //Perguntas e Afirmações Admistração
        List<String> admistracao = new ArrayList<String>();
        // The only section with a single pair.
        admistracao.add("P:Não Consigo aceder ao Menu Admistração porque?");
        admistracao.add("R:O menu Admistração apenas esta disponivel para admistradores da aplicação");

        //Perguntas e Afirmações Login
        List<String> login = new ArrayList<String>();
        // Two pairs, on saving the login details and on leaving the app through the Sair option.
        login.add("P:Como guardar os meus dados do login?:");
        login.add("R:No menu de login quando tiver as credenciais inseridas selecione a caixa em baixo da password que diz:'Guardar dados de Utilizador'");
        login.add("P:Como posso fazer sair da aplicação corretamente:");
        login.add("R:No Menu principal carregue na opção Sair, isto irá levar para o ecrã de login ai poderá fechar a aplicação normalmente");


        // Keys are read back from the header list by position, e.g. index 0 gives "Clientes", so
        // each key matches its header string. A repeated title would make the later put overwrite
        // the earlier section's list.
        listDataChild.put(listDataHeader.get(0), clientes ); // Header, Child data
        listDataChild.put(listDataHeader.get(1), mesas);
        listDataChild.put(listDataHeader.get(2), documentos);
        listDataChild.put(listDataHeader.get(3), produtos);
        listDataChild.put(listDataHeader.get(4), admistracao);
        // Index 5 is the last header, so all six sections receive a child list.
        listDataChild.put(listDataHeader.get(5), login);


    }
}
