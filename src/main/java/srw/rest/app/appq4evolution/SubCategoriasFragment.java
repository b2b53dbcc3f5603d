/*
 * Builds the sub-family pane by querying the database directly over the JDBC connection from
 * ConecaoFB, not through the REST service. onCreateView reads the document, sales point and type
 * context from its arguments and the family code from preferences. It then runs the query and
 * installs a SubCategoriasMesasAdapter that carries that context, so a tile can continue the
 * current order. Swipe refresh and the refresh button are turned off, so the rows load once each
 * time the view is created.
 */
package srw.rest.app.appq4evolution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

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

import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.SubCategoriasMesasAdapter;
import srw.rest.app.appq4evolution.models.SubCategorias;

/**
 * Catalogue pane with the sub-families of the family chosen in CategoriasFragment
 * (prefs "categorias"/"cod_categoria") that are produced at the main cost centre.
 */
public class SubCategoriasFragment extends Fragment {

    private RecyclerView subcategoriarv;
    /**
     * Lives as long as the fragment. It is cleared at the top of onCreateView, so creating the
     * view again does not duplicate rows.
     */
    private List<SubCategorias> lista_subcategorias = new ArrayList<>();
    private String mCodCCPrin, conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mTipo, conCodCategoria;

    public SubCategoriasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lista_subcategorias.clear();
        View rootView = inflater.inflate(R.layout.fragment_categorias, container, false);
        // The caller must supply an arguments bundle with these keys; without a bundle,
        // getArguments() returns null and this line throws.
        mCodCCPrin = getArguments().getString("iCodCCPrin");
        conCodCentroCusto = getArguments().getString("iCodCC");
        anoDoc = getArguments().getString("iDocAno");
        codDoc = getArguments().getString("iCodDoc");
        numDoc = getArguments().getString("iDocNum");
        mTitle = getArguments().getString("iTitle");
        mTipo = getArguments().getString("iCodTipo");

        SharedPreferences prefs = getActivity().getSharedPreferences("categorias", Context.MODE_PRIVATE);
        conCodCategoria = prefs.getString("cod_categoria", "");

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Subcategorias");

        subcategoriarv = rootView.findViewById(R.id.recyclerViewListarCategorias);
        subcategoriarv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        subcategoriarv.addItemDecoration(new GridSpacingItemDecoration(2, ImageUtils.dpToPx(getActivity()), true));

        if (Validation.hasNetwork(getActivity())) {
            try {
                requestSubCategoriasSql();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

        SwipeRefreshLayout swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Both refresh controls are disabled, because this pane reloads only when its view is
        // created.
        swipeContainer.setEnabled(false);

        Button refreshButton = rootView.findViewById(R.id.refButton);
        refreshButton.setVisibility(View.GONE);

        // Back pops this pane off the catalogue back stack, returning to the families.
        Button backButton = rootView.findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> getActivity().onBackPressed());

        return rootView;
    }

    public void requestSubCategoriasSql() {
        // try-with-resources closes the statement and then the connection, including when the
        // query throws.
        try (Connection con = ConecaoFB.con()) {
            // Same filter as the families in CategoriasFragment, restricted to the chosen family.
            String query = "select P.CODIGO_PRODUTO, P.DESCRICAO, P.IMAGEM_PEQUENA from PRODUTOS P left outer join produtos_locais_producao prp on prp.codigo_produto = p.codigo_produto where P.CODIGO_FAMILIA = ? and P.familia ='S' and prp.codigo_centro_custo = ? AND PRP.codigo_tipo_local = 2 order by P.DESCRICAO";
            try (PreparedStatement stmt = con.prepareStatement(query)) {
                stmt.setString(1, conCodCategoria);
                stmt.setString(2, mCodCCPrin);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    Blob blob = rs.getBlob("IMAGEM_PEQUENA");
                    // A null image becomes an empty array, so the model always gets bytes; Blob
                    // positions start at 1, so this reads the whole blob.
                    byte[] blobAsBytes = blob == null ? new byte[0] : blob.getBytes(1, (int) blob.length());
                    lista_subcategorias.add(new SubCategorias(blobAsBytes, rs.getString("CODIGO_PRODUTO"), rs.getString("DESCRICAO")));
                }
                rs.close();
                // The adapter is set once, after every row has been read.
                setSubCategoriaAdapter(lista_subcategorias);
            } catch (SQLException e) {
                Toast.makeText(getActivity(), "error: " + e.toString(), Toast.LENGTH_SHORT).show();
                // On an SQL error the rows read before the failure are still shown.
                setSubCategoriaAdapter(lista_subcategorias);
            }
        } catch (Exception ex) {
            // Failures from opening the connection, and anything else not caught above, end here
            // with only a toast, and no adapter is set.
            Toast.makeText(getActivity(), "error: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setSubCategoriaAdapter(List<SubCategorias> lista_subcategorias) {
        // Hands on the document, sales point, title and type from the arguments, so a chosen
        // sub-family can carry on the same order.
        SubCategoriasMesasAdapter adapter = new SubCategoriasMesasAdapter(getActivity(), lista_subcategorias, conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, mTitle, mTipo);
        subcategoriarv.setAdapter(adapter);
    }
}
