/*
 * Shows the lines ordered on one table's open document, totals them and lets the user reload, pay,
 * close the account or go back to ContasActivity. The arguments bundle supplies the centre codes
 * and the document year, code and number, and these fields feed every query, intent and adapter.
 * Each onResume clears produtosList and calls requestPedidosSql, which reads the lines from a
 * database procedure, sums them into valorTotal, shows the total, saves it in the "mesas"
 * preferences and installs a new adapter. Closing runs fecharMesaSql in its own transaction and,
 * on a positive status, returns to ContasActivity.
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
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.math3.util.Precision;
import org.json.JSONArray;
import org.json.JSONObject;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.adapters.InfoMesasAdapter;
import srw.rest.app.appq4evolution.models.InfoMesas;

public class InfoContasFragment extends Fragment{
    private TextView total;
    private static final String URL = ApiUrls.getUrlGetProdutosContas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private static final String URL_FECHAR = ApiUrls.getUrlFecharConta(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    /**
     * Sum of the rounded VALOR of every loaded line; the payment button sends it as "valor_total",
     * so it reflects the last successful load.
     */
    private double valorTotal = 0;
    private JSONArray produtosArray;
    private Button btnPagamento, btnRefresh, btnBack;
    private List<InfoMesas> produtosList;
    private Dialog myDialog;
    private RecyclerView recyclerView;
    private String conCodCentroCusto;
    /**
     * mCodTipo is never read from the arguments, so the adapter always receives "" for it.
     */
    private String mCodCC, mCodTipo = "", mTitle, anoDoc, codDoc, numDoc, mCodCCPrin;
    private AdapterView.OnItemClickListener mListener;
    private SwipeRefreshLayout swipeContainer;
    private InfoMesasAdapter adapter;
    /**
     * User role read from the "user" preferences; only values 0 and 1 may close an account.
     */
    private int cargo;
    /**
     * Opened at the start of requestPedidosSql and closed in its finally block, so it is only
     * valid during one load.
     */
    private Connection con;

    public InfoContasFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_contas, container, false);

        // Recebe os dados da mesa e do documento
        Bundle bundle = this.getArguments();
        // Needs the arguments set by InfoContasV2Activity or by the refresh button below; the keys
        // must match those used there.
        mCodCCPrin = bundle.getString("iCodCCPrin");
        conCodCentroCusto = bundle.getString("iCodCC");
        mTitle = bundle.getString("iTitle");
        anoDoc = bundle.getString("iDocAno");
        codDoc = bundle.getString("iCodDoc");
        numDoc = bundle.getString("iDocNum");

        // Inicialização de Objetos
        total = view.findViewById(R.id.total_mesa);
        btnPagamento = view.findViewById(R.id.buttonPagamento);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        btnBack = view.findViewById(R.id.buttonVoltarMesas);

        myDialog = new Dialog(getActivity());

        produtosList = new ArrayList<>();

        // Inicialização RecyclerView
        recyclerView = view.findViewById(R.id.recyclerViewPedidos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starts over the still empty list; requestPedidosSql later replaces this adapter through
        // setInfoMesasAdapter.
        adapter = new InfoMesasAdapter(getActivity(), produtosList, conCodCentroCusto, mTitle, mCodCCPrin, codDoc, anoDoc, numDoc, mCodTipo);
        recyclerView.setAdapter(adapter);

        SharedPreferences sharedPreferencesUser = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // With no stored role the default 0 applies, which passes the role check for closing.
        cargo = sharedPreferencesUser.getInt("cargo", 0);

        //Botão para fechar Mesa
        Button btnFecharMesa = view.findViewById(R.id.buttonFecharMesa);

        //Botão para voltar a página anterior
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new activity is started from the application context, which Android only
                // allows with FLAG_ACTIVITY_NEW_TASK. The main centre code goes as "iCodCC", so
                // ContasActivity opens on the main centre rather than on this table.
                getActivity().finish();
                Intent intent = new Intent(getActivity().getApplicationContext(), ContasActivity.class);
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().getApplicationContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //Botão para Fechar a Mesa, ao clicar irá ser apresentado uma pop up se
        //deseja realmente fechar a mesa ou não
        btnFecharMesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A role above 1 is refused (for example 2 or 3), while 0 and 1 get the
                // confirmation dialog.
                if (cargo > 1){
                    Toast.makeText(getActivity(), "Não tem permissão para aceder a esta página", Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(R.drawable.aviso)
                            .setTitle("Fechar mesa")
                            .setMessage("Tem a certeza que quer fechar a mesa?")
                            .setPositiveButton(R.string.positive_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Verificar a ligação á Internet
                                    if (Validation.hasNetwork(getActivity())) {
                                        try {
                                            fecharMesaSql();
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), "Erro: " + e.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.negative_btn, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    myDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        //Fazer o refresh da página de info. das mesas
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the same six arguments so that the new instance loads the same document
                // in its own onResume.
                Bundle newBundle = new Bundle();
                Fragment newF;
                newBundle.putString("iCodCCPrin", mCodCCPrin);
                newBundle.putString("iCodCC", conCodCentroCusto);
                newBundle.putString("iTitle", mTitle);
                newBundle.putString("iCodDoc", codDoc);
                newBundle.putString("iDocAno", anoDoc);
                newBundle.putString("iDocNum", numDoc);

                unwrapContas(view.getContext());
                newF = new InfoContasFragment();
                newF.setArguments(newBundle);
                // Removes the fragment in the container and then replaces it with the new one, in
                // two transactions.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta)).commit();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta, newF).commit();
            }
        });

        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MostrarPedidoAcitivity.class);

                Bundle bundle = new Bundle();
                // Values are copied at click time; the payment screen gets the main centre under
                // "iMainCodCC", not "iCodCCPrin".
                bundle.putDouble("valor_total", valorTotal);
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iMainCodCC", mCodCCPrin);
                bundle.putString("iTitle", mTitle);

                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Refresh da lista
        swipeContainer = view.findViewById(R.id.swipeContainer);
        // The pull gesture starts disabled. The listener disables it again and shows the spinner,
        // which requestPedidosSql turns off after a load.
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setEnabled(false);
                swipeContainer.setRefreshing(true);
                ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()){
                    try {
                        // The list is cleared first because requestPedidosSql appends to it.
                        produtosList.clear();
                        requestPedidosSql();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    if(swipeContainer.isShown()){

                    }
                }else {
                    Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Verifica ligação a internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Objects.requireNonNull(connectivityManager).getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            try {
                // requestPedidosSql appends rows, so without this clear each return to the screen
                // would repeat every line and double the total.
                produtosList.clear();
                requestPedidosSql();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    // Função para fechar uma mesa
    public void fecharMesaSql() throws SQLException {
        // A new connection is opened for each call. With auto-commit off, the procedure's changes
        // persist only through the commit below.
        Connection dbCon = ConecaoFB.con();

        //Desativar o auto-commit
        dbCon.setAutoCommit(false);

        // Keeps the first column of the last returned row; if the procedure returns no rows it
        // stays 0 and the error toast is shown.
        Integer status = 0;

        String sql = "SELECT * FROM REST_DOC_CAB_UPDATE(?, ?, ?)";

        try(PreparedStatement st = dbCon.prepareStatement(sql)) {
            st.setString(1, anoDoc);
            st.setString(2, codDoc);
            st.setString(3, numDoc);
            ResultSet resultSet = st.executeQuery();
            while (resultSet.next()) {
                status = resultSet.getInt(1);
            }
            // The commit happens before the status is checked, so whatever the procedure did is
            // kept even when status is 0 or below.
            dbCon.commit();

            // Only a positive status counts as success; 0 or a negative value shows the generic
            // connection error toast.
            if (status > 0) {
                Toast.makeText(getActivity(), "Conta fechada com sucesso!", Toast.LENGTH_LONG).show();

                // Finishes the host activity and reopens ContasActivity with the main centre code,
                // the same way the back button does.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), ContasActivity.class);
                intent.putExtra("iTitle", mTitle);
                intent.putExtra("iCodCC", mCodCCPrin);
                intent.putExtra("iCodDoc", codDoc);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else {
                Toast.makeText(getActivity(), "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        } catch (SQLException e){
            // Query errors are only printed here, so the dialog's catch only sees failures from
            // opening the connection, setAutoCommit or this finally block.
            e.printStackTrace();
        } finally {
            // Runs on success and on error, so the connection is always released.
            dbCon.createStatement().close();
            dbCon.close();
        }

    }

    //Request da lista de pedidos que foi feito numa determinada mesa
    public void requestPedidosSql() throws SQLException {
        con = ConecaoFB.con();

        // The first parameter is the table's centre code and the last three are the document year,
        // code and number; the 'S' flag and the nulls are fixed. Rows come highest line number
        // first.
        String sql ="select NUMERO_LINHA, CODIGO_PRODUTO, PRODUTO, QUANTIDADE, UNIDADE_MEDIDA " +
                ",VALOR, USERNAME, CONFECCIONADO, OBSERVACOES, ANO_DOCUMENTO, PEDIDO, URGENTE, " +
                "CODIGO_DOCUMENTO, NUMERO_DOCUMENTO,CODIGO_TERCEIRO,TERCEIRO,HORA_CARGA " +
                "from REST_DOC_GERA_FR_DETALHE(?, null, null," +
                "null, 'S', null, null, null, null, null, null, null, null, null,?,?,?) " +
                "order by  NUMERO_LINHA desc";

        try (PreparedStatement st = con.prepareStatement(sql)){
            st.setString(1, conCodCentroCusto);
            st.setString(2, anoDoc);
            st.setString(3, codDoc);
            st.setString(4, numDoc);
            ResultSet resultSet = st.executeQuery();
            while (resultSet.next()) {
                String cod = resultSet.getString("CODIGO_PRODUTO");
                String nome = resultSet.getString("PRODUTO");
                String numLinha = resultSet.getString("NUMERO_LINHA");
                double quantidade = resultSet.getDouble("QUANTIDADE");
                double valor = resultSet.getDouble("VALOR");
                String observacoes = resultSet.getString("OBSERVACOES");
                String umd = resultSet.getString("UNIDADE_MEDIDA");
                // Each line's value is rounded to two decimals before it is stored, so the total
                // is a sum of rounded values, e.g. 2.345 and 1.10 become 2.35 + 1.10 = 3.45.
                InfoMesas infoMesas = new InfoMesas(cod, nome, numLinha, quantidade, Precision.round(valor, 2), observacoes, umd);
                produtosList.add(infoMesas);
            }

            // The total is reset and then rebuilt from the whole list. Only each line's VALOR is
            // added; quantity does not enter the sum.
            valorTotal = 0;

            int size = produtosList.size();

            for (int i = 0; i < produtosList.size(); i++) {
                double valor = produtosList.get(i).getValor();
                double quantidade = produtosList.get(i).getQuantidade();
                valorTotal += valor;
            }

            // String.format uses the default locale, so the decimal separator may be a comma, e.g.
            // "Total: 3,45€".
            total.setText("Total: " + String.format("%.2f", (valorTotal)) + "€");

            // Saves the total as text under this table's centre code; apply writes asynchronously.
            SharedPreferences sp = getActivity().getSharedPreferences("mesas", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(conCodCentroCusto, Double.toString(valorTotal));
            editor.apply();

            // Stops the refresh spinner and lets the window accept touches again in case they were
            // blocked.
            swipeContainer.setRefreshing(false);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // A new adapter is built on every load instead of notifying the existing one.
            setInfoMesasAdapter(produtosList);
        } catch (SQLException e){
            // On a query error the total, the saved preference and the adapter are left unchanged;
            // rows read before the error stay in produtosList.
            Log.d("info", e.toString());
        } finally {
            // Closes the shared connection field whether or not the query succeeded.
            con.createStatement().close();
            con.close();
        }
    }

    //Adapter - que vai fazer print dos dados num RecyclerView
    public void setInfoMesasAdapter(List<InfoMesas> listaProdutos) {
        // Passes the same document identifiers as the adapter created in onCreateView, so only the
        // list contents differ.
        adapter = new InfoMesasAdapter(getActivity(), listaProdutos,
                conCodCentroCusto, mTitle, mCodCCPrin,codDoc, anoDoc, numDoc, mCodTipo);
        recyclerView.setAdapter(adapter);
    }

    public void updateProdutosList(){

        // Reads produtosArray, which must be set before the call, using lowercase JSON keys. Each
        // element is appended to produtosList, and one bad element is skipped without stopping the
        // loop.
        for (int i = 0; i < produtosArray.length(); i++) {

            try {
                JSONObject object = produtosArray.getJSONObject(i);
                String cod = object.getString("codigo_produto");
                String nome = object.getString("produto");
                String numLinha = object.getString("numero_linha");
                double quantidade = object.getDouble("quantidade");
                double valor = object.getDouble("valor");
                String observacoes = object.getString("observacoes");
                String umd = object.getString("unidade_medida");
                InfoMesas infoMesas = new InfoMesas(cod, nome, numLinha, quantidade, Precision.round(valor, 2), observacoes, umd);
                produtosList.add(infoMesas);

                // The total is rebuilt over the whole list after each element, so after the last
                // element it covers every line, e.g. 3 elements give the sum of all 3.
                valorTotal = 0;

                for (int j = 0; j < produtosList.size(); j++) {
                    double val = produtosList.get(j).getValor();
                    double qtd = produtosList.get(j).getQuantidade();
                    valorTotal += val;
                }

                total.setText("Total: " + String.format("%.2f", (valorTotal)) + "€");

                SharedPreferences sp = getActivity().getSharedPreferences("mesas", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(conCodCentroCusto, Double.toString(valorTotal));
                editor.apply();

                swipeContainer.setRefreshing(false);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every index, including elements whose parsing failed.
                adapter.notifyItemChanged(i);
            }

        }
    }

    // Procura a activity por trás do contexto
    private static InfoContasV2Activity unwrapContas(Context context) {
        // Follows the chain of base contexts until an Activity, or a context that is not a
        // wrapper, is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The cast throws ClassCastException if the host is not an InfoContasV2Activity.
        return (InfoContasV2Activity) context;
    }

}
