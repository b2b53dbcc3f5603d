/*
 * Shows the order lines of one open table document, lets the user close the table, and sends the
 * running total on to the payment screen. The document is picked by the year, code and number
 * passed in the fragment arguments, together with the cost-center codes, type and title that are
 * forwarded unchanged to the screens opened from here. On each resume the lines are fetched from
 * the database, the list is rebuilt and the total is recomputed, shown and saved. Closing runs a
 * stored procedure in its own transaction and, on success, returns to the tables screen. Database
 * calls run directly inside the click and lifecycle callbacks.
 */
package srw.rest.app.appq4evolution;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.models.InfoMesas;

/**
 * Fragment for a single table's document; it needs its arguments bundle set before being shown,
 * because onCreateView reads every key from it without a null check on the bundle.
 */
public class InfoMesasFragment extends Fragment {
    private TextView total;
    private RecyclerView recyclerView;
    private InfoMesasAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Declared here but never assigned or read anywhere in this class.
     */
    private AdapterView.OnItemClickListener mListener;
    /**
     * List of lines for the current document; the loaders only append to it, so each caller clears
     * it first to avoid duplicates.
     */
    private List<InfoMesas> produtosList;
    private JSONArray produtosArray;
    private Button btnPagamento, btnRefresh, btnBack;
    private Dialog myDialog;
    /**
     * Holds the most recent connection; each SQL method opens a new one and closes it in its
     * finally block.
     */
    private Connection con;
    /**
     * Sum of line values from the last load; the payment button reads it, so it reflects the data
     * as of the most recent reload.
     */
    private double valorTotal = 0;
    private String mCodCCPrin;
    private String mCodTipo;
    private String conCodCentroCusto;
    private String mTitle;
    private String anoDoc,codDoc,numDoc;
    /**
     * Permission level read from the "user" preferences; only values up to 1 may close a table.
     */
    private int cargo;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_info_mesas, container, false);
        // All keys are read as strings; a key that is absent simply leaves its field null, and
        // that null is then passed along in queries and intents.
        mCodCCPrin = getArguments().getString("iCodCCPrin");
        conCodCentroCusto = getArguments().getString("iCodCC");
        mCodTipo = getArguments().getString("iCodTipo");
        mTitle = getArguments().getString("iTitle");
        anoDoc = getArguments().getString("iDocAno");
        codDoc = getArguments().getString("iCodDoc");
        numDoc = getArguments().getString("iDocNum");
        total = view.findViewById(R.id.total_mesa);
        btnPagamento = view.findViewById(R.id.buttonPagamento);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        btnBack = view.findViewById(R.id.buttonVoltarMesas);
        myDialog = new Dialog(this.getActivity());
        produtosList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerViewPedidos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final SharedPreferences prefs = this.getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        // A missing "cargo" entry reads as 0, which passes the close-table permission check below.
        cargo = prefs.getInt("cargo",0);

        Button btnFechar = view.findViewById(R.id.buttonFecharMesa);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: cargo 1 opens the confirmation dialog; cargo 2 only shows the
                // no-permission toast.
                if (cargo <= 1){
                    new AlertDialog.Builder(InfoMesasFragment.this.getActivity())
                            .setIcon(R.drawable.aviso)
                            .setTitle("Fechar mesa")
                            .setMessage("Tem a certeza que quer fechar a mesa?")
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The network check runs before any connection attempt, so
                                    // offline users see a toast instead of a database error.
                                    if (Validation.hasNetwork(InfoMesasFragment.this.getActivity())){
                                        try {
                                            fecharMesaSql();
                                        }catch (Exception e){
                                            Toast.makeText(InfoMesasFragment.this.getActivity(), "Erro: "+e.getMessage(),Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        Toast.makeText(InfoMesasFragment.this.getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    myDialog.dismiss();
                                }
                            }).show();
                }else {
                    Toast.makeText(InfoMesasFragment.this.getActivity(), "Não tem permissão para aceder a esta página",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returns to the tables list by finishing the host activity and launching MesasActivity
        // with the main cost center passed as iCodCC.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoMesasFragment.this.getActivity().finish();
                Intent intent = new Intent(getActivity().getApplicationContext(), MesasActivity.class);
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.putExtra("iCodTipo", mCodTipo);
                // Required because the activity is started from the application context rather
                // than an activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().getApplicationContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Reloads by swapping in a new instance with identical arguments, so onCreateView and
        // onResume run again and refetch the lines.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("iCodCCPrin",mCodCCPrin);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iTitle", mTitle);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iCodTipo", mCodTipo);

                //Recarregar Fragment//
                InfoMesasFragment.unwrap(view.getContext());
                InfoMesasFragment fragment = new InfoMesasFragment();
                fragment.setArguments(bundle);
                FragmentManager fm = InfoMesasFragment.this.getActivity().getSupportFragmentManager();
                // Removes whatever fragment is in the container before the replace transaction
                // adds the new instance.
                fm.beginTransaction().remove(fm.findFragmentById(R.id.fragmentLayoutConta)).commit();
                InfoMesasFragment.this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta,fragment).commit();
            }
        });

        // Opens the payment screen with the current total and document keys; the main cost center
        // travels under the key iMainCodCC.
        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoMesasFragment.this.getActivity(), MostrarPedidoAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("valor_total",valorTotal);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iCodTipo", mCodTipo);
                bundle.putString("iMainCodCC", mCodCCPrin);
                bundle.putString("iTitle", mTitle);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        swipeContainer = view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh starts disabled, so this listener runs only if something enables the
        // layout; it also disables itself again when triggered.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(true);
                if (Validation.hasNetwork(InfoMesasFragment.this.getActivity())) {
                    // Cleared first because requestPedidosSql appends to the existing list.
                    try { produtosList.clear();
                        requestPedidosSql();
                    }catch (Exception e){
                        Toast.makeText(InfoMesasFragment.this.getActivity(), "Erro: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    swipeContainer.isShown();
                } else {
                    Toast.makeText(InfoMesasFragment.this.getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets the color of the refresh spinner.
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        return  view;
    }

    //Recarrega os pedidos sempre que o fragment é resumido
    @Override
    public void onResume() {
        // Loading here instead of in onCreateView means the list and total are refreshed every
        // time the user comes back from payment or any other screen.
        super.onResume();
        if(Validation.hasNetwork(InfoMesasFragment.this.getActivity())){
            try { produtosList.clear();
                requestPedidosSql();
            }catch (Exception e){
                Toast.makeText(InfoMesasFragment.this.getActivity(), "Erro: "+e.getMessage(),Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(InfoMesasFragment.this.getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the current document through REST_DOC_CAB_UPDATE using year, code and number, then
     * navigates away on success.
     */
    public void fecharMesaSql(){
        try{
            con = ConecaoFB.con();
            int status = 0;

            // Auto-commit is turned off so the procedure's changes persist only through the
            // explicit commit that follows reading its result.
            con.setAutoCommit(false);
            String mySql = "SELECT * FROM REST_DOC_CAB_UPDATE(?, ?, ?)";

            try (PreparedStatement st = con.prepareStatement(mySql)) {
                st.setString(1, anoDoc);
                st.setString(2, codDoc);
                st.setString(3, numDoc);
                ResultSet queryresult = st.executeQuery();

                // If the procedure returns several rows, only the last row's first column is kept;
                // no rows leaves status at 0, which is treated as failure.
                while (queryresult.next()) {
                    status = queryresult.getInt(1);
                }
                con.commit();
                queryresult.close();
                st.close();
                // A positive status means the table was closed: the list is cleared, the host is
                // finished, and the tables screen is opened with the main cost center.
                if (status > 0) {
                    produtosList.clear();
                    Toast.makeText(InfoMesasFragment.this.getActivity(), "Mesa fechada com sucesso!", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), MesasActivity.class);
                    intent.putExtra("iTitle", mTitle);
                    intent.putExtra("iCodTipo", mCodTipo);
                    intent.putExtra("iCodCC", mCodCCPrin);
                    intent.putExtra("iCodTipo", mCodTipo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(InfoMesasFragment.this.getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(InfoMesasFragment.this.getActivity(), "error: " + e.toString(), Toast.LENGTH_SHORT).show();
            } finally {
                // Closing here also ends the transaction when the query fails before commit; if
                // close itself throws, the outer catch shows the error.
                con.close();
            }
        }catch (Exception exc) {
            Toast.makeText(InfoMesasFragment.this.getActivity(), "error: " + exc.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the document's lines, appends them to produtosList, recomputes and saves the total,
     * then installs a new adapter; callers clear the list first.
     */
    public void requestPedidosSql() throws SQLException {
        try {
            con = ConecaoFB.con();
            // Four placeholders: cost center first, then year, code and number of the document;
            // rows come back newest line first.
            String mySql = "select NUMERO_LINHA, CODIGO_PRODUTO, PRODUTO, QUANTIDADE, UNIDADE_MEDIDA ,VALOR, USERNAME, CONFECCIONADO, OBSERVACOES, ANO_DOCUMENTO, PEDIDO, URGENTE, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO,CODIGO_TERCEIRO,TERCEIRO,HORA_CARGA from REST_DOC_GERA_FR_DETALHE(?, null, null,null, 'S', null, null, null, null, null, null, null, null, null,?,?,?)" +
                    " order by  NUMERO_LINHA desc";
            try (PreparedStatement st = con.prepareStatement(mySql)) {
                st.setString(1, conCodCentroCusto);
                st.setString(2, anoDoc);
                st.setString(3, codDoc);
                st.setString(4, numDoc);
                ResultSet queryresult = st.executeQuery();

                while (queryresult.next()) {
                    String codProd = queryresult.getString("CODIGO_PRODUTO");
                    String produto = queryresult.getString("PRODUTO");
                    String linha = queryresult.getString("NUMERO_LINHA");
                    double quant = queryresult.getDouble("QUANTIDADE");
                    double preco = queryresult.getDouble("VALOR");
                    String obs = queryresult.getString("OBSERVACOES");
                    String um = queryresult.getString("UNIDADE_MEDIDA");

                    // Prices are rounded to two decimals before storing; Example: 3.456 becomes
                    // 3.46.
                    InfoMesas mesas = new InfoMesas(codProd, produto,linha,quant, Precision.round(preco,2),obs,um);
                    produtosList.add(mesas);
                }
                queryresult.close();
                st.close();
                // Reset before summing so repeated loads don't add on top of the previous total.
                valorTotal=0;
                int ab = produtosList.size();
                for (int c=0;c<produtosList.size();c++){
                    double valor = produtosList.get(c).getValor();
                    double quantidade = produtosList.get(c).getQuantidade();
                    // The total adds each line's rounded value as stored, without multiplying by
                    // quantity; Example: values 2.50 and 1.35 give 3.85.
                    valorTotal = valorTotal + valor;
                }

                
                // %.2f uses the default locale, so the decimal separator may be a comma, for
                // example "Total: 3,85€".
                total.setText("Total: "+String.format("%.2f", valorTotal)+"\u20ac");
                SharedPreferences pedPref = getActivity().getSharedPreferences("mesas", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = pedPref.edit();
                // Stores the total as text under the cost-center code, one entry per table in the
                // "mesas" preferences.
                prefEditor.putString(conCodCentroCusto, Double.toString(valorTotal));
                prefEditor.apply();
                swipeContainer.setRefreshing(false);
                // Restores touch input on the host window in case another part of the program
                // blocked it with FLAG_NOT_TOUCHABLE.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                setInfoMesasAdapter(produtosList);
            } catch (SQLException e) {
                // SQL errors are shown as a toast and not rethrown, so the spinner and touch flag
                // stay as they were when the query fails.
                Toast.makeText(InfoMesasFragment.this.getActivity(), "Erro: "+e.getMessage(),Toast.LENGTH_LONG).show();
            } finally {
                con.close();
            }
        }catch (Exception exc) {
            Toast.makeText(InfoMesasFragment.this.getActivity(), "Erro: "+exc.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds a new adapter on every call and hands it the document keys, so the adapter can pass
     * them on when an item is acted upon.
     */
    public void setInfoMesasAdapter(List<InfoMesas> productList) {
        adapter = new InfoMesasAdapter(this.getActivity(), productList, conCodCentroCusto,mTitle,mCodCCPrin,codDoc,anoDoc,numDoc,mCodTipo);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends products parsed from produtosArray; it expects both produtosArray and adapter to be
     * set before it is called, since it reads them without null checks.
     */
    public void updateProdutosList() {
        for ( int i = 0; i < produtosArray.length(); i++ ) {

            try {
                // Each element must have all seven keys; a missing key throws, which skips that
                // element but still runs the finally block.
                JSONObject object = produtosArray.getJSONObject(i);
                // Cria o produto a partir do objeto json e adiciona-o à lista de produtos
                InfoMesas mesas = new InfoMesas(
                        object.getString("codigo_produto"),
                        object.getString("produto"),
                        object.getString("numero_linha"),
                        object.getDouble("quantidade"),
                        Precision.round(object.getDouble("valor"),2),
                        object.getString("observacoes"),
                        object.getString("unidade_medida")
                );

                String prod = object.getString("produto");
                produtosList.add(mesas);
                valorTotal=0;
                int ab = produtosList.size();
                // Sums over the first produtosArray.length() entries of produtosList, with the
                // total recomputed after every appended element.
                for (int c=0;c<produtosArray.length();c++){
                    double valor = produtosList.get(c).getValor();
                    double quantidade = produtosList.get(c).getQuantidade();
                    valorTotal = valorTotal + valor;
                }
                int t = produtosList.size();
                total.setText("Total: "+String.format("%.2f", valorTotal)+"\u20ac");
                SharedPreferences pedPref = getActivity().getSharedPreferences("mesas", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = pedPref.edit();
                prefEditor.putString(conCodCentroCusto, Double.toString(valorTotal));
                prefEditor.apply();
                swipeContainer.setRefreshing(false);
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                myDialog.dismiss();
            } catch (Exception e) {
                myDialog.dismiss();
                e.printStackTrace();
            }finally {
               // Runs for every index, whether or not parsing succeeded, and tells the adapter
               // that position i changed.
               adapter.notifyItemChanged(i);
               myDialog.dismiss();
            }
        }
    }

    //Percorre os ContextWrapper até chegar à Activity
    private static InfoMesasV2Activity unwrap(Context context) {
        // Follows the getBaseContext() chain until it reaches an Activity, or a context that is
        // not a ContextWrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper){
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The cast throws ClassCastException when the context that is reached is not an
        // InfoMesasV2Activity.
        return (InfoMesasV2Activity) context;
    }
}
