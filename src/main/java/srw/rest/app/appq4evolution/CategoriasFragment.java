/*
 * Shows the product families for one cost center as a two-column grid of category tiles. The view
 * setup reads the document and cost-center values from the arguments and calls
 * requestCategoriasSql. That method queries the database over JDBC and fills the shared
 * lista_categorias. It then hands the list, with the argument values, to a new
 * CategoriasMesasAdapter. The swipe and refresh handlers repeat the same clear-then-request
 * sequence, so lista_categorias is the one piece of state every load path appends to.
 */
package srw.rest.app.appq4evolution;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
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

import org.json.JSONArray;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.CategoriasMesasAdapter;
import srw.rest.app.appq4evolution.models.Categorias;

/**
 * Holds the loaded tiles in a list that lives as long as the fragment instance, not the view, so
 * every load path must empty it before refilling.
 */
public class CategoriasFragment extends Fragment {

    private RecyclerView categoriarv;
    private JSONArray appData;
    /**
     * Two optional synthetic tiles are added first, then one tile per query row. A reload that
     * skips clear() would append a second copy after the first.
     */
    private List<Categorias> lista_categorias = new ArrayList<>();
    /**
     * Filled from the fragment arguments in onCreateView and later passed unchanged to each new
     * adapter. Only mCodCCPrin is used by the query itself.
     */
    private String mCodCCPrin, conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mTipo;
    private Context context;
    Activity activity;
    Toolbar toolbar;
    Button refreshButton;
    private SwipeRefreshLayout swipeContainer;
    private Connection con;
    private Dialog myDialog;

    public CategoriasFragment() {
         activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment object can outlive its view, so the list may still hold tiles from an
        // earlier view; without this clear they would be shown twice.
        lista_categorias.clear();
        View rootView = inflater.inflate(R.layout.fragment_categorias, container, false);
        // The arguments bundle must be set before the view is created. Keys absent from it give
        // null strings, which then flow into the query parameter and the adapter.
        mCodCCPrin = getArguments().getString("iCodCCPrin");
        conCodCentroCusto = getArguments().getString("iCodCC");
        anoDoc = getArguments().getString("iDocAno");
        codDoc = getArguments().getString("iCodDoc");
        numDoc = getArguments().getString("iDocNum");
        mTitle = getArguments().getString("iTitle");
        mTipo = getArguments().getString("iCodTipo");
        myDialog = new Dialog(getActivity());

        // Records the main cost-center code in the "categorias" preferences file; apply() queues
        // the write to disk in the background rather than blocking here.
        SharedPreferences categoriasPrefs = getActivity().getSharedPreferences("categorias", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = categoriasPrefs.edit();
        editor.putString("iCodCCPrin", mCodCCPrin);
        editor.apply();

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("Categorias");
        refreshButton = rootView.findViewById(R.id.refButton);
        categoriarv = rootView.findViewById(R.id.recyclerViewListarCategorias);
        // The manager has 2 columns and the decoration is told spanCount 2 as well; the two must
        // agree or the spacing is computed for the wrong column positions.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        categoriarv.setLayoutManager(manager);
        int spanCount = 2;
        int spacing = ImageUtils.dpToPx(getActivity());
        boolean includeEdge = true;
        categoriarv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));

        // Chamar metodo para obter informacao sobre categorias do SQL
        if (Validation.hasNetwork(getActivity())) {
            // Most failures inside requestCategoriasSql are caught there and shown as toasts; this
            // catch shows anything that still escapes with its message.
            try {
                requestCategoriasSql();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Erro: "+ e.getMessage(),Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }

            // Swipe p/ atualizar
            swipeContainer = rootView.findViewById(R.id.swipeContainer);
            // While disabled, the pull-down gesture does not start a refresh, so this listener
            // only runs if the container is enabled somewhere else.
            swipeContainer.setEnabled(false);
            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeContainer.setRefreshing(true);
                    if (Validation.hasNetwork(getActivity())) {
                        try {
                            // Cleared only after the network check passes, so an offline swipe
                            // leaves the current tiles in the list.
                            lista_categorias.clear();
                            requestCategoriasSql();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Erro: "+ e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    swipeContainer.isShown();
                    }
                    else {
                        Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        Button refreshButton = rootView.findViewById(R.id.refButton);
        // The button is hidden, but its click listener is still attached and reloads the grid if
        // the button is ever made visible.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("toolbar", "Botao toolbar pressed");
                // Unlike the swipe path, this clears the list before the network check, so an
                // offline tap still empties lista_categorias.
                lista_categorias.clear();
                if (Validation.hasNetwork(getActivity())) {
                    try {
                        requestCategoriasSql();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "error: "+ e.toString() ,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Desativar o botao back na toolbar
        Button backButton = rootView.findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);

        // Cores do ciclo de atualizar
        swipeContainer.setColorSchemeResources(R.color.colorAccent);
        return rootView;
    }

    // Cria uma ligacao ao SQL com a biblioteca JDBC
    public void requestCategoriasSql() {
        try {
            SharedPreferences outrasDefinicoes = getActivity().getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
            // Both flags default to false, so with no saved preference neither synthetic tile is
            // added and the grid holds only database rows.
            boolean bCatFav = outrasDefinicoes.getBoolean("categoriasFav",false);
            boolean bCatPrato = outrasDefinicoes.getBoolean("categoriasPratoDia",false);
            // The connection is a try-with-resources resource, so it is closed when this block
            // ends, whether the query succeeds or throws.
            try (Connection con = ConecaoFB.con()){
                    // Selects products marked as a family ('S') with a non-null family code that
                    // have a production-location row of type 2 for the given cost center. Because
                    // the WHERE clause tests prp columns, products with no matching prp row are
                    // dropped despite the outer join.
                    String query = "select P.CODIGO_PRODUTO, P.DESCRICAO, P.IMAGEM_PEQUENA from PRODUTOS P left outer join produtos_locais_producao prp on prp.codigo_produto = p.codigo_produto where P.CODIGO_FAMILIA is not null and P.familia ='S' and prp.codigo_centro_custo = ? AND PRP.codigo_tipo_local = 2 order by P.DESCRICAO;";
                    Categorias catfav;
                    Categorias catprato;
                    if (bCatFav) {
                        // The Favoritos tile carries an embedded Base64 image decoded here on
                        // every load, instead of an image read from the database.
                        catfav = new Categorias(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAOEAAADhCAMAAAAJbSJIAAAA21BMVEXxxBD////0nBPwwQD0mADzlgDwwADxxhD0mgDzlAD0mhP///3xwRDytxHxxAD0mwzyuxD//ff67MX89Nb77b/0oBL88tD73bj9+On00FD778X99t/23IPxxh344ZXyySz969T85cf45Kf002bzzkf5zpf22Xj72a/3uWb98N/4wXv+++v445/001/334766rb1qz/2slf606P1sEv11GT858z3tmP22HL5yI31oyf4vnPzz0r75bz1pzD61qn0yk3zxDv64K352Z340o/3zIH2yXT1x2b2r0b1sDw1/134AAAQf0lEQVR4nN2de2PaOBLAAVvGrrd2HcIjAcIjIQQSWkiaFtImd7fbvdz3/0RnGyTLtmTraejOX/sIxj9GmhmNRqNa/Z8utWO/gHapijC477c6nbO9dDqt/n1Q0TfrJnRb59PBajSseZ6Bi+fVhqPVYHrecjW/gT7CoHd+9XVoWRGOUSOJEUFb1vDr1ZeePo3qIbxvXV2PIjQiWVYi0NH1Vetey7toIGxNL4ascCnM4cVDS/3rKCZ0L2+b/HQYpXd7qXhiqiQMQjyLPOXYxbC875cqZ6U6ws5gJI0HIYeDjrL3UkQYTEPDogTvAGmMpooUqYSwfys+92gSzsnbvoqXU0B4uVKqvkQMY3V2AoTnN8rVl4hn3JwfmfBSJ9+ecXR5RMLOD0svX8xo3UiNVQnC/kqz/hCjsZKwOcKEwUCTfSGJYQyEfYco4ZSyXtDG6E0rJexfWJXyRWL9EBuqQoRXXjUTMC2ed1URYX9U7QBNxBgJqJGf8KECD0ETz3rQTni/OpYC92Jc8GYCOAnPKzahBMQmZxzHR/j52HyRGJ+1EQZHHqFQjAse989B2DqaDc2KMeLIWLETXh7FCZLF89gnIzPhtPoopkjY3QYr4efTAgwRB2oJv5/KFEzE+K6S8ESMaFqMlTJC9+IUASOvwZIeZyAMThSQ0TGWE56qBiNh0WI54QkDRojyhCdpZBIpNzdlhCfoJtJS6jRKCE9iMVEsZUuNYsITC9XIUhLAFRJe/g6AIWJh3r+IsHU6i4li8YoWUwWEwei3IRwVeP4CwpN2hGkpcot0wt/AjCZSYFCphOe/E2CISF300wjvm8d+Z05p0vKoNEI9wdq+ek+LAaOGbxTCBx2AhrG6+nL25WqlZV/AoDh+MmFfC+B17/D43rWOUMIgb9uQCXV4wlQC8KcGRG/ETnilQYVGutxgYqk3ZQZxf5FE2NegwdwsefykHtEjjVMS4YV6Qu8m9y3v6rXokUIbAqGOJZORD/8n9h/KES1COUOeMNBhZfIqDJXYVo/o5UPwPOFAh5lBdnS2nsF/7DrqEY18rj9HqMMVJna869hOF/7L2tSAmDM2OUId4ZqFVLj2G/4a/svE+aAcMR+8ZQnPtKpwAhqNBkiU6GtAzNZPZwlvNNiZRIWvfkjov6IxCxrKEb0fxYQ6ck/eDUy9d51GJMlMfLfVI2bzUhlCHSo0viSjMiZMZmKoROWIWc+UJtSxsDfSszASMMGHrWrEzHI/TahlFiIVPtkHQvsJKTEat4oRM0pMEV7qWBYOcyrElbjz1SOmlzEpwlU1KswpUTGit6IR6ghnjBE0pM9OIxHn+fBf3diBKEZMBTY44a0OwqwhbRDMqWpE45ZMGOhVIWjgApASD+RqEQMi4VQHIVqwbewUob2B/2NuNpQjGlMioY70EzKkGRViStybU7WIeFIqIexUqcKUEiG8QkSjRSDUYWea8OHjrApDJY7h/2z7yhGxlTAiDEZqnp36HroKcSW+IXx1iMmOIiLUEc8M4deMnRxg6BOhEt2drxwxWWEgQg1lJUmOlKBCshKVISZFKJDQ1WFIkQrzszA1E4NEicoQPTdDqGHpm6jwm0kkNL/BP3jEfgJFiGiYQkINlhT9imMyYIiYN6fKEFHkBgnVD9JEhXdUwjukRPxP1CA204QtDSqEs3BBnoXxTFzAmYgrUQ0idPoHQvV7vslWF2UW0meiGkQ4hg6EarebosYzyOUuSL4QioOUuHZM01bpF+FG1J6wN1RCti9FsLzR9WAKd7TpszBWIpqJQXf78rQDIaepKLFxcFY1RdNw3y7Iuxk8nPcCvDR5UQQYIi6wv60HwXg+u3s1HQBAW9Z/HSbinlB8WzvuhGTURj9uKS2fXkoIXwifqfeeu9vN6x/evqGU6KtdYYTXAo+J0bzR6vvVeUH/I6ovRIhj6meDfmc6+HrTFKzB8a4TQu51RTgimz9uP38p7Ul2SDQViL0uKbd3e72zh8FqaFi8DQD2xi4m7PF91BhddQK2XkebMhWGStyUPyYCdVsPIz5VGj1E+IWH0Gh+KX6XRBbrcsAQcb0of9RezoY8iPv0fkzIY2iMm17xW6Affby0SYsmwkC1l2PGU6HBvzgQ96YmJvzK/rHCclzItpi8LTevJosCD2o0XzfL+WRR/uzg3xzveo0IOfw9sSgHoQWT+XazM00AsPiESXw7+pC522zfJr2iOb74yB4JDCGhy+5bCbUO8S/bG79tX9a2w49GAHXs9ct2PqZ0GtyyI1rugbDFTmhlPJ+7GIfR1mYXsu2jLTXih7GbY+82L9vuODvtew4zotU/EHLsi6IMbz0Yd2cv650dvouc2go4w4cDs7F7f3mcLJKR++qzIsbGNCJkT+ejhXO4FIhjZD1oaU4/1ChwnHfIuDQ/MCLG2cyIkL0KCi36HouWRHrEeTt898xsMCLGViMiZN8YRYTzIxDOE0JGxHirNCJk75XgfYWToXDVp0MACu7i1QoTYlwkERHyuMN66nsqBERL5UNejglxuCcM2AFrVlJTtaQnmLQCwh0CJkQ3JrznCPXwIoBldXMRA0x2CBgQvfuYkKus28AWFpVpEU8EdLE9jlLEKMas8SZp8MB0Ww0iWCZfOcaji1LEKFVT49389Wo4YhUD1cEB0zFGGWJUislNWPNwLc70Izrb5OsW2fiwBPFAyFs0a2Cb5PWZ7oEKMMDnfHBfjBjVfwkQ1gwPq8PVHL85MwyQFOEXIooShlrEEN90IuKAE/LyrAhRmDBd/vcGtK0wwGMpYCGiBGEKca5w7ZsSEwPs0r+EjihDWDN+Yt+uZ6Ci1UQxYAGiFGHNwhF1DNQUYPEX0BAPhKLlXtZ/GCaJsPhmN3n8W5lPoiCKefxqEFOAj+UrNTLigVB88zCFqHSg+oAPkIJ4iEsljoxafybvQQg4xAHNCQbIFjaREA9rC571YRHiWFnmzbcxQOa4kIB4WB+64oAZREV5U998FgAkIrrceRoC4l+qEVOAXEvQHOIhT8ORaytDXLTlEX1/LAiYQ0S5NsmDJCnEhixiCpA7T5JGRPlS2ZO/1i/MosoGcM5EAjCDiHLe0scQcETJPKp5JwWYRkT7FvJn8qy/0Wv15AhBsqf/IpY+wBDR3hPH/iEDIrHimVWSI1/1O9H8SIKI9g859oAZELcySjRRVkZiYwQhoj1gOYcIEaHrn8sQAriFJpWKhYhoH5+nFoMqKN/flSKEa8KColRmRKwWQ0U/GtRPjDFQphDCvIXUWD8gYvU0XDVRNEJ4vngpNQ9hfrsrmYeNELGaKM66NjIhTBPL2VK4D1pa08iAiNW1qTjzBA814qdD+MXfwcdIb8B++IjVJgrVl2YE1qEEcsMLwDIhqR8qFvO/9YRQ3tQgUzqRJJzI+0NI+AsjlK/zRudHpEwpZkyZkjPFhM8Y4b20z1djShUa04bf7mGE8uctLLipuJabP+gYe+ExDaYnvddxQukzM6gMRfanN+GDZJxO/KBtilB2IqJuG9I/vQNrEd8ljSnM9sCza5IHVFBJn6QpxYyp5IRu2PU0oeT5w8SUyppAtKM2U5QsUHSGFPXUk3Zj6M1kHevPDKHkOWADzp7SEyRlgvpkSaZD7CBDKHmWGx5qDuSziQ0lAW6S0UrO48sMU9R0UnpJEP74MBcltUhBg1RRT4XElMoTom0nGWPqt/M9FaTywsiUFi/NfRMAG4DibTgTFpiUbvwWPSSp9VPT2wTV1xSZUh+0t5Ne0Jts7aLdVDSDZEY8tv+opj8NLHVz6VGpD3ao8sB9a9MZfXhcbyFuafxdnUQokdyHvZJ6tL2nkO8RP+vjzqiMcE2ANwThFYCVUinpE4W6MdKO3pv+LHvEJ5jZlFGIEvtPwsbUwQ7aKOn1hU5DkbPBJtiSjjAFS4f857BIQdiY4ts7avq1odJokik17SXtxGLvhXSCD2X2hRfBSfuiDKHwVikypd9y48o0X4pOiC7u8ow21ECuexajYNs7WULRBrTWYRDmbIPt3GWPamfH63jjZD7kvx5sUiC41sSLjRT1voQL/Ewm0QZPWb7xk/n0nPlvz2uQVj3KKIpVBfjp0+Eq+peiqDS1xe2D90mGZbFxbN92NlnuyTrlOlADKbHIFMxTD1fRgzY575Xo0AfrbvrR9QW0K3Z+bnZxRoCf4eIW3NsTCIVWGHlTGgZo88xh3t4S83+h/cnYV3feRuEqMqZCW5FOWoVKekFbcFPmkDzyzfZj5rHBNmMzTXOZtTkzyIhsoUhaK+k0TSEUKvqG7xqXRPmgMcvojxi/mHY2zglCxvglYRJJZHsGZCeHip7ssF9SD8Qvng1g3McdMQbNxqrRE/aqBochHPAb07QvJBIKBDaoI1R0AjsXwMzp64houmb+uvcSnS8+gLttXsCGmfVFSu5GsCDUeJPj65L1lzDu8iYXedEe9zwktLtRcb+FQW0FMllnA5Y8o7Oe0D7OX/RgstxvwX9HiUe5TOp5A1hctm0+URi5PT6+Liwg5N+IskjNMhZsfDEjeCKF59zOwl4TnkIi5C78zt1HEC0aHB4FhCF6nnHNq0JiRyYSIf+md6q9dMS3BLxTyATLDCN3lSN+1rSEkD8pZVxjnw62tARFMaONhzku9w4IliMtJ+R3it6nLsxGbUsSovRXTNIdbrfN/SM5pDGq8O685sf28nE+n33jaC2UF9P8Npt3H5cF2Uaa4IdNGQgFgrfmJxNEnVwk+CKJ2sGIDAKT1hWNRihwh2Xz0wdJOgnxbVo6iEYostw/JiLIBrjlhCJ3yTY/HQ2Q6ChKCEXWUcfSInUSFhOK3Ol8HES01cFJKHQvdzhQq2fMLwoZCYXyUkeYi052iclOKHTZY+UD1fmrkKGYUOhy7ooRwd/FCCWEQkUolc7F0vanZYRC9yFWqEXzqaxVbClh/eKUEYscITOhK4hYBaO5Lu94Wk5YD8QQTwSQhVBYiycByER4oubGfGfqR81GeIpOA2zYGm4zEtY/n1oA5xDb1UsQnloA51CyMhKE9UuBHv66nIZvUpf0EoT1vkDvBT1z0WwXLZfECevBiaz6wZqxLTw3odAZN+WIPliyGVEhwvplUyCPqhTRttmnoAhhvSeSKlYICNgvUhAkjBL+vDZVnRZ9Z8s1QsUIBWyqKkSzTb+yRSVhaHA8TkYlA9XPFxlpI6z3LzgjHAVaBK8cTlCaMAziONUoi2iahCIErYT14DPf1T1SiHau0q8CwnCofuWyquJz0Qe5qttqCOv1zoXFwSioRd/JlU1VR1ivn91w6FEEET9qcxTCMI7jYORGtMGrJJ8CwlCPK2ab0/zIg2iCpy53CKODMLQ5t6xXv7Fr0Qf5kwxCooQw9B3TEZsi2RB909zNhP1DWhQRhtIaMEE2PzKMzvbLRNl7qSMMFXl527RKIUvmognsu64i9cWikjAU93LQLJuT1IEaXXtk3/0UCa8LRDFhJK3pxbCQkoQYXUfWXm8n6l9HA2EoQevqekS/WzMzUEM4p/3t17PKsZmIHsJIgt751fXQsiLQ7OSMtOhHl3EB4Dj20/ZPhnsBRUUf4V7c/vl0sBoNa158MysU75Ptt3f/u3ubn8n79GLRTQjFve+3Op2zvXQ6rX5fn9bSUhXh8eSfT/h/mFOdIu0dEXkAAAAASUVORK5CYII=",Base64.DEFAULT),"00", "Favoritos");
                        lista_categorias.add(catfav);
                    }
                    if (bCatPrato) {
                        catprato = new Categorias(Base64.decode("",Base64.DEFAULT),"01","Prato do Dia");
                        lista_categorias.add(catprato);
                    }
                // The statement is a resource too, so it is closed when the block exits even if
                // binding or execution throws.
                try (PreparedStatement stmt = con.prepareStatement(query);){
                    // The single placeholder is bound to the main cost-center code (iCodCCPrin),
                    // not to iCodCC.
                    stmt.setString(1, mCodCCPrin);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()) {
                        // A NULL IMAGEM_PEQUENA gives a null Blob; that row gets an empty image
                        // array, like the "Prato do Dia" tile, and is still listed.
                        Blob blob = rs.getBlob("IMAGEM_PEQUENA");
                        String codProduto = rs.getString("CODIGO_PRODUTO");
                        String Nome = rs.getString("DESCRICAO");
                        // Blob.length() is a long and is narrowed to int here for getBytes.
                        // Example: a 2048-byte image gives blobLength 2048.
                        int blobLength = blob == null ? 0 : (int) blob.length();
                        // JDBC blob positions start at 1, so getBytes(1, 2048) reads the whole
                        // 2048-byte image. For a null blob the empty array is used without
                        // touching the database.
                        byte[] blobAsBytes = blob == null ? new byte[0] : blob.getBytes(1, blobLength);
                        Categorias cat = new Categorias(blobAsBytes, codProduto, Nome);
                        lista_categorias.add(cat);
                    }
                    // The ResultSet is not a resource in the try header, so it is closed here.
                    // Closing the statement again when the block exits has no effect under JDBC
                    // rules.
                    rs.close();
                    stmt.close();
                    // The adapter is built once, after every row has been read, so the grid never
                    // shows a half-filled list from this path.
                    setCategoriaAdapter(lista_categorias);
                } catch (SQLException e) {
                    // A failure during prepare, bind, execute or row reading still leads to an
                    // adapter. It shows the synthetic tiles plus any rows read before the error.
                    Toast.makeText(getActivity(), "error: "+ e.toString() ,Toast.LENGTH_SHORT).show();
                    setCategoriaAdapter(lista_categorias);
                }
            } catch (Exception ex) {
                // Reached when the connection cannot be obtained or closed, or on a non-SQL error.
                // No adapter is set on this path, so the grid keeps whatever adapter it already
                // had.
                Toast.makeText(getActivity(), "error: " + ex.toString(),Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Creates a new adapter on every load rather than updating the old one. The list is passed as
     * the same object, so the adapter and the fragment share lista_categorias along with the
     * document and cost-center values from the arguments.
     */
    private void setCategoriaAdapter(List<Categorias> lista_categorias) {
        CategoriasMesasAdapter mesaAdapter = new CategoriasMesasAdapter(getActivity(), lista_categorias,conCodCentroCusto,codDoc,anoDoc,numDoc,mCodCCPrin,mTitle, mTipo);
        categoriarv.setAdapter(mesaAdapter);
    }


}
