/*
 * Lists products read directly from a database over a JDBC connection from ConecaoFB, in a
 * two-column grid. The list is filtered by the saved category code and the main cost centre.
 * onCreateView takes the document and cost-centre values from the fragment arguments and the
 * category from the "categorias" preferences. It then runs requestProdutosSql when Validation
 * reports a network. The SQL used depends on the category: "00", "01", or any other code, which
 * also filters by family. Each row becomes a ProdutoMesas with its image bytes in the produtos
 * field, and setProdutoAdapter passes that list and the document values to a
 * ListarProdutosMesasAdapter.
 */
package srw.rest.app.appq4evolution;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.ListarProdutosMesasAdapter;
import srw.rest.app.appq4evolution.models.ProdutoMesas;

public class ListarProdutosFragment extends Fragment {

    private Dialog myDialog;
    /**
     * Created once per fragment instance and cleared at the start of every onCreateView, so
     * re-creating the view does not duplicate rows.
     */
    private List<ProdutoMesas> produtos = new ArrayList<>();
    private ListarProdutosMesasAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private String conCodCentroCusto;
    private String mTipo;
    private String mCodCCPrin;
    private String mTitle;
    private String conCodCategoria;
    private RecyclerView produtorv;

    private JSONArray app_data;

    public ListarProdutosFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        produtos.clear();
        View view = inflater.inflate(R.layout.fragment_listar_produtos, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setTitle("Produtos");

        // getArguments() must not be null here. A missing key gives a null value, which is passed
        // on to the adapter.
        conCodCentroCusto = getArguments().getString("iCodCC");
        anoDoc = getArguments().getString("iDocAno");
        codDoc = getArguments().getString("iCodDoc");
        numDoc = getArguments().getString("iDocNum");
        // This value is replaced a few lines below by the "iCodCCPrin" preference, which defaults
        // to "".
        mCodCCPrin = getArguments().getString("iCodCCPrin");
        mTitle = getArguments().getString("iTitle");
        mTipo = getArguments().getString("iCodTipo");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        myDialog = new Dialog(getActivity());

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("categorias", Context.MODE_PRIVATE);
        conCodCategoria = sharedPrefs.getString("cod_categoria", "");
        mCodCCPrin = sharedPrefs.getString("iCodCCPrin", "");
        produtorv = view.findViewById(R.id.recyclerViewListarProdutos);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        produtorv.setLayoutManager(layoutManager);
        int spanCount = 2;
        int spacing = dpToPx();

        produtorv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));


        // The query runs synchronously inside onCreateView, before the swipe container is set up.
        // requestProdutosSql catches its own exceptions and shows them as toasts.
        if (Validation.hasNetwork(getActivity())) {
            try {
                requestProdutosSql();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();

        swipeContainer = view.findViewById(R.id.swipeContainer);
        // While disabled, a swipe gesture does not start a refresh, so onRefresh is not reached by
        // the user.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);
        return view;
    }

    private Connection con;

    private void requestProdutosSql()
    {
        Blob imagem;

        // try-with-resources closes the connection when the block exits. The finally below also
        // closes it, once the inner query block has finished.
        try(Connection con = ConecaoFB.con())
        {
           String sql = "";

           // "00" lists only products marked favourite (PLP.favorito = 'S') at unit price. In all
           // three queries, VALOR adds IVA: a price of 10.00 with IVA 23 gives 10.00 * 123 / 100 =
           // 12.30. DESCRICAO gets ' (1/2) Dose' appended when ATE_QUANTIDADE is strictly between
           // 0 and 1, for example 0.5.
           if (conCodCategoria.equals("00"))
           {
               sql = "select P.CODIGO_PRODUTO, " +
                       "P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '') DESCRICAO, " +
                       "P.IVA, " +
                       "PP.UNIDADE_MEDIDA, " +
                       "P.CODIGO_BARRAS, " +
                       "P.FAMILIA, " +
                       "P.CODIGO_TIPO_PRODUTO_SAFT, " +
                       "P.INACTIVO, " +
                       "P.IMAGEM_PEQUENA, " +
                       "PP.PRECO_UNITARIO, " +
                       "PP.PRECO_UNITARIO * ((100.00 + P.IVA) / 100.00) VALOR " +
                       "from PRODUTOS P " +
                       "inner join PRODUTOS_PRECOS PP on PP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "and PP.CODIGO_TABELA_PRECO = 2 " +
                       "and PP.PRECO_UNITARIO > 0 " +
                       "inner join produtos_locais_producao PLP on PLP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "where P.CODIGO_TIPO not like '218' and ((p.inactivo is null) or (p.inactivo <> 'S')) " +
                       "and PLP.codigo_centro_custo = ? " +
                       "and PLP.codigo_tipo_local = 2 " +
                       "and PLP.favorito = 'S' " +
                       "order by P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '')";
           }
           else if(conCodCategoria.equals("01"))
           {
               // "01" prices products by PRECO_ADICIONAL instead of PRECO_UNITARIO and keeps only
               // price rows with MARCA = 'S'. It has no favourite filter.
               sql = "select P.CODIGO_PRODUTO, P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '') " +
                       "DESCRICAO, P.IVA, PP.UNIDADE_MEDIDA, P.CODIGO_BARRAS, P.FAMILIA, " +
                       "P.CODIGO_TIPO_PRODUTO_SAFT, P.INACTIVO, P.IMAGEM_PEQUENA, PP.PRECO_ADICIONAL, " +
                       "PP.PRECO_ADICIONAL * ((100.00 + P.IVA) / 100.00) VALOR from PRODUTOS P " +
                       "inner join PRODUTOS_PRECOS PP on PP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "and PP.CODIGO_TABELA_PRECO = 2 " +
                       "and PP.PRECO_ADICIONAL > 0 " +
                       "and PP.MARCA = 'S' " +
                       "inner join PRODUTOS_LOCAIS_PRODUCAO PLP on PLP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "where P.CODIGO_TIPO not like '218' and ((P.INACTIVO is null) or (P.INACTIVO <> 'S')) " +
                       "and PLP.CODIGO_CENTRO_CUSTO = ? and PLP.CODIGO_TIPO_LOCAL = 2 " +
                       "order by P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '')";
           }
           else if (!conCodCategoria.equals("00") && !conCodCategoria.equals("01"))
           {
               // Any other code adds a family placeholder before the cost-centre placeholder, so
               // the parameters must be bound in that order.
               sql = "select P.CODIGO_PRODUTO, P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '') " +
                       "DESCRICAO, P.IVA, PP.UNIDADE_MEDIDA, P.CODIGO_BARRAS, P.FAMILIA, " +
                       "P.CODIGO_TIPO_PRODUTO_SAFT, P.INACTIVO, P.IMAGEM_PEQUENA, PP.PRECO_UNITARIO, " +
                       "PP.PRECO_UNITARIO * ((100.00 + P.IVA) / 100.00) VALOR from PRODUTOS P " +
                       "inner join PRODUTOS_PRECOS PP on PP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "and PP.CODIGO_TABELA_PRECO = 2 " +
                       "and PP.PRECO_UNITARIO > 0 " +
                       "inner join PRODUTOS_LOCAIS_PRODUCAO PLP on PLP.CODIGO_PRODUTO = P.CODIGO_PRODUTO " +
                       "where P.CODIGO_FAMILIA = ? and P.CODIGO_TIPO not like '218' " +
                       "and ((P.INACTIVO is null) or (P.INACTIVO <> 'S')) " +
                       "and PLP.CODIGO_CENTRO_CUSTO = ? " +
                       "and PLP.CODIGO_TIPO_LOCAL = 2 " +
                       "order by P.DESCRICAO || iif((PP.ATE_QUANTIDADE < 1.00 and PP.ATE_QUANTIDADE > 0), ' (1/2) Dose', '')";
           }

           try(PreparedStatement stmt = con.prepareStatement(sql)) {
               // The family filter only exists outside the "00" and "01" categories
               if (conCodCategoria.equals("00") || conCodCategoria.equals("01")) {
                   stmt.setString(1, mCodCCPrin);
               } else {
                   stmt.setString(1, conCodCategoria);
                   stmt.setString(2, mCodCCPrin);
               }
               ResultSet rs = stmt.executeQuery();
               // Products whose IMAGEM_PEQUENA is null make getBlob return null; they get an
               // empty image array and are still listed.
               while (rs.next()) {

                   // The "01" query selects PRECO_ADICIONAL and not PRECO_UNITARIO, so this branch
                   // has to read that column as the unit price.
                   if(conCodCategoria.equals("01"))
                   {
                       imagem = rs.getBlob("IMAGEM_PEQUENA");
                       String CodPro = rs.getString("CODIGO_PRODUTO");
                       String DesPro = rs.getString("DESCRICAO");
                       String PrePro = rs.getString("VALOR");
                       String PreUnitario = rs.getString("PRECO_ADICIONAL");
                       String IvaPro = rs.getString("IVA");
                       String UM = rs.getString("UNIDADE_MEDIDA");

                       // Blob positions start at 1, so this copies the whole image. The length is
                       // cast to int.
                       byte[] bytes = imagem == null ? new byte[0] : imagem.getBytes(1, (int) imagem.length());
                       // The description is trimmed before it is stored.
                       ProdutoMesas prod = new ProdutoMesas(CodPro, DesPro.trim(), bytes, PrePro, PreUnitario, IvaPro, UM);
                       produtos.add(prod);

                   }else {
                       imagem = rs.getBlob("IMAGEM_PEQUENA");
                       String CodPro = rs.getString("CODIGO_PRODUTO");
                       String DesPro = rs.getString("DESCRICAO");
                       String PrePro = rs.getString("VALOR");
                       String PreUnitario = rs.getString("PRECO_UNITARIO");
                       String IvaPro = rs.getString("IVA");
                       String UM = rs.getString("UNIDADE_MEDIDA");

                       byte[] bytes = imagem == null ? new byte[0] : imagem.getBytes(1, (int) imagem.length());
                       ProdutoMesas prod = new ProdutoMesas(CodPro, DesPro.trim(), bytes, PrePro, PreUnitario, IvaPro, UM);
                       produtos.add(prod);
                   }
               }
               rs.close();
               stmt.close();
               // The adapter is set only after every row has been read. On an SQLException no
               // adapter is set and a toast shows the error.
               setProdutoAdapter(produtos);

           }catch (SQLException e){
               Toast.makeText(getActivity(), "error: " + e.toString(), Toast.LENGTH_SHORT).show();
           }finally {
               con.close();
           }
       }catch (Exception e){
           Toast.makeText(getActivity(), "error: " + e.toString(), Toast.LENGTH_SHORT).show();
       }
    }


    /**
     * The list argument is ignored. The adapter is given the field produtos, which is emptied
     * each time the view is created and then filled by requestProdutosSql.
     */
    public void setProdutoAdapter(List<ProdutoMesas> list) {

        // A new adapter is created on each call, along with the document code, year and number and
        // the main cost centre, title and type.
        ListarProdutosMesasAdapter adapter = new ListarProdutosMesasAdapter(getActivity(), produtos, conCodCentroCusto, codDoc, anoDoc,
                numDoc, mCodCCPrin, mTitle, mTipo);
        produtorv.setAdapter(adapter);
    }

    private String anoDoc;
    private String codDoc;
    private String numDoc;


    /**
     * Converts a fixed 10 dp to pixels for the grid spacing, rounded to the nearest pixel.
     */
    private int dpToPx() {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
    }

}
