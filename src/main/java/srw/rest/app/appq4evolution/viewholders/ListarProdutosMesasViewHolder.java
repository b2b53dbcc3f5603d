/*
 * Shows one product row on a table's or account's order screen and adds that product as a line to
 * an open document in a SQL database. setTextViews fills the row and, when the "produtoOpção"
 * preference is "não_produto", makes the card clickable. Products measured in KG or LT open a
 * quantity popup (ShowPopup); others are inserted as one unit at once. Both paths call
 * adicionarProdutoSQL, which reads the product values, quantity, note and urgent flag from fields
 * set by the click or the popup, and then refresh, which swaps in a new document fragment in
 * whichever activity hosts the row. The document year, code and number and the cost-center values
 * come in through the constructor and are shared by the insert and the refresh.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.apache.commons.math3.util.Precision;

import srw.rest.app.appq4evolution.InfoContasFragment;
import srw.rest.app.appq4evolution.InfoContasV2Activity;
import srw.rest.app.appq4evolution.InfoMesasAnularActivity;
import srw.rest.app.appq4evolution.InfoMesasAnularFragment;
import srw.rest.app.appq4evolution.InfoMesasFragment;
import srw.rest.app.appq4evolution.InfoMesasV2Activity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.Utils.Validation;
import srw.rest.app.appq4evolution.models.ProdutoMesas;

public class ListarProdutosMesasViewHolder extends RecyclerView.ViewHolder {

    private TextView tvDescricao;
    private TextView tvPreco;
    private ImageView ivProduto;
    private String codigo_produto;
    private String preco_value;
    private String precosIva;
    private String iva;
    private String unidade_medida;
    private String observacoes_texto;
    /**
     * Holds "S" when the popup's urgent radio button was checked, otherwise null, and is sent as
     * the last parameter of the insert.
     */
    private String urgentButton;
    private CardView cardView;
    private Context context;
    private Dialog myDialog, myDialogLoading;
    private String quantidade;
    /**
     * valor is the line total, quantity times unit price, worked out in adicionarProdutoSQL and
     * rounded to two decimals only when bound.
     */
    private Double quantidadeD, valor;
    /**
     * The spinner's selected position indexes this array, so its order must match the adapter that
     * ShowPopup builds from it.
     */
    private String[] quantidades = {"1", "2", "3", "4", "5", "6", "7", "8", "0.5"};
    private String localVenda = "";
    private String DocAno = "";
    private String DocCod = "";
    private String DocNum = "";
    private EditText editQuantidade;
    private Button btnClear;

    /**
     * Loaded from the "Restaurante" preferences in setTextViews. refresh looks for it inside
     * conCodCentroCusto to choose the table screen over the account screen.
     */
    private String localVendaRestaurante;
    private String conCodCentroCusto;
    private String anoDoc;
    private String codDoc;
    private String numDoc;
    private String mCodCCPrin;
    private String mTipo;
    private String mTitle;

    /**
     * Stores the document identifiers and screen values that every insert and refresh from this
     * row reuses. Quantity and value start at zero.
     */
    public ListarProdutosMesasViewHolder(View itemView, Context context, String conCodCentroCusto, String codDoc,
                                         String anoDoc, String numDoc, String mCodCCPrin, String mTitle, String mTipo){
        super(itemView);
        this.quantidadeD = 0.0;
        this.valor = 0.0;
        this.context = context;

        // The card id follows the same "produtosImg" preference that setTextViews checks before
        // drawing the image, so the bound card and the image handling agree.
        SharedPreferences prefsProduto = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean produtosImg = prefsProduto.getBoolean("produtosImg",false);

        if(produtosImg){
            cardView = itemView.findViewById(R.id.cardViewListarProdutos);
        }else{
            cardView = itemView.findViewById(R.id.cardViewListarProdutosNoImage);
        }

        tvDescricao = itemView.findViewById(R.id.textViewDescricao);
        tvPreco = itemView.findViewById(R.id.textViewPreco);
        ivProduto = itemView.findViewById(R.id.imageViewProduto);
        this.conCodCentroCusto = conCodCentroCusto;
        this.anoDoc = anoDoc;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.mCodCCPrin = mCodCCPrin;
        this.mTitle = mTitle;
        this.mTipo = mTipo;
    }

    /**
     * Runs on every bind and reads the three preference files fresh each time, so a change to them
     * takes effect at the next bind.
     */
    public void setTextViews(ProdutoMesas produtosMesas){
        SharedPreferences preferencesLocalVenda = context.getSharedPreferences("Restaurante", Context.MODE_PRIVATE);
        localVendaRestaurante = preferencesLocalVenda.getString("verificacao", "");

        SharedPreferences preferencesProduto = context.getSharedPreferences("produtoOpção", Context.MODE_PRIVATE);
        String op = preferencesProduto.getString("opção","");

        SharedPreferences prefsProduto = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean produtosImg = prefsProduto.getBoolean("produtosImg",false);

        if(produtosImg){
            // The small image is only decoded when images are enabled, and its bytes are passed
            // with a requested size of 100 by 100.
            byte[] imageAsBytes = produtosMesas.getImagem_pequena();
            ivProduto.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(imageAsBytes,100,100));
        }

        String precoProduto = produtosMesas.getPreco();
        tvDescricao.setText(produtosMesas.getDescricao());

        // An empty price leaves the text blank. Otherwise "3.5" shows as "Preço: 3.50€", using the
        // default locale's decimal separator. A non-numeric price makes parseDouble throw.
        if(precoProduto.isEmpty()){
            tvPreco.setText("");
        }else {
            double preco = Double.parseDouble(precoProduto);
            tvPreco.setText(String.format("Preço: %.2f€", preco));
        }
        // New dialogs are created on every bind, so a popup belongs to the product last bound to
        // this holder.
        myDialog = new Dialog(context);
        myDialogLoading = new Dialog(context);
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // No listener is set here without this option, but a listener attached during an earlier
        // bind of this recycled holder stays on the card.
        if(op.equals("não_produto")){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product values are copied into fields at click time because the popup
                    // and adicionarProdutoSQL read them from the fields rather than from the
                    // model.
                    codigo_produto = produtosMesas.getCodigo_produto();
                    preco_value = produtosMesas.getPreco();
                    precosIva = produtosMesas.getPrecosIva();
                    iva = produtosMesas.getIva();
                    unidade_medida = produtosMesas.getUnidade_medida();

                    // Products weighed or measured by volume need a quantity, so they go through
                    // the popup, which does its own insert and refresh.
                    if(unidade_medida.equals("KG") || unidade_medida.equals("LT")){
                        ShowPopup();
                    }else {
                        if(Validation.hasNetwork(context)) {
                            try {
                                adicionarProdutoSQL(view);
                            } catch (Exception e) {
                                Toast.makeText(context, "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            } finally {
                                // refresh is in finally, so the document view reloads even when
                                // the insert threw.
                                refresh(view);
                            }
                        }else{
                            Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the quantity dialog for the current product: the KG/LT layout has a free decimal
     * field and the other layout has a fixed spinner. The OK handler stores the quantity, note and
     * urgency in fields, then inserts, refreshes and dismisses the dialog.
     */
    private void ShowPopup() {
        if(unidade_medida.equals("KG") || unidade_medida.equals("LT")){
            myDialog.setContentView(R.layout.menu_quantidadekg);
        }else {
            myDialog.setContentView(R.layout.menu_quantidade);
        }
        Button btnOk = myDialog.findViewById(R.id.buttonOK);

        if(unidade_medida.equals("KG") || unidade_medida.equals("LT")){

            editQuantidade = myDialog.findViewById(R.id.quantidadeText);
            btnClear = myDialog.findViewById(R.id.btnClearQnt);
            editQuantidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the text does not match the pattern, it is rebuilt as a number with
                    // three decimals. Non-digits are dropped, leading zeros are trimmed down to
                    // four digits, zeros are padded on the left up to four digits, and a point
                    // goes before the last three. Typing 5 gives 0.005; typing 1 after that gives
                    // 00051, trimmed to 0051 and shown as 0.051.
                    if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{3})?$")) {
                        String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                        StringBuilder quantidadeBuilder = new StringBuilder(userInput);
                        while (quantidadeBuilder.length() > 4 && quantidadeBuilder.charAt(0) == '0') {
                            quantidadeBuilder.deleteCharAt(0);
                        }
                        while (quantidadeBuilder.length() < 4) {
                            quantidadeBuilder.insert(0, '0');
                        }
                        quantidadeBuilder.insert(quantidadeBuilder.length() - 3, '.');
                        // The watcher is removed while the text is replaced, because setText would
                        // otherwise call onTextChanged again on its own output.
                        editQuantidade.removeTextChangedListener(this);
                        editQuantidade.setText(quantidadeBuilder.toString());
                        editQuantidade.setTextKeepState(quantidadeBuilder.toString());
                        //changing the cursor position at the end of your edittext.
                        Selection.setSelection(editQuantidade.getText(), quantidadeBuilder.toString().length());
                        editQuantidade.addTextChangedListener(this);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing also fires the watcher, which turns the empty text into 0.000.
                    editQuantidade.setText("");
                }
            });
        }else {
            Spinner spinnerQuantidade = myDialog.findViewById(R.id.spinnerQuantidade);
            spinnerQuantidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    quantidade = quantidades[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            ArrayAdapter<String> adapterQuantidades = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, quantidades);
            adapterQuantidades.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerQuantidade.setAdapter(adapterQuantidades);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note field and the urgent button are looked up when OK is pressed, so both
                // popup layouts are expected to contain these ids.
                final EditText editObservacoes = myDialog.findViewById(R.id.observacoesText);
                final RadioButton radioButton = myDialog.findViewById(R.id.urgentRadioButton);
                observacoes_texto = editObservacoes.getText().toString();

                if(unidade_medida.equals("KG") || unidade_medida.equals("LT")){
                    // For KG and LT the formatted text, such as "0.250", becomes the quantity. On
                    // the spinner path the quantity was already stored when an item was selected.
                    quantidade = editQuantidade.getText().toString();
                }

                // urgentButton is set on every confirm, so an earlier urgent order does not
                // carry over to the next one.
                if(radioButton.isChecked()){
                    urgentButton = "S";
                }else {
                    urgentButton = null;
                }

                // Unlike the direct click path, the refresh below runs even when there is no
                // network.
                if(Validation.hasNetwork(context)) {
                    try {
                        adicionarProdutoSQL(view);
                    } catch (Exception e) {
                        Toast.makeText(context, "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
                }

                refresh(view);
                myDialog.dismiss();
            }
        });
        // requireNonNull fails at once if the dialog has no window. The transparent background
        // means only the inflated layout is drawn.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    //ADICIONAR PRODUTO COM SQL
    private void adicionarProdutoSQL(View view) {
        // Connect to the database
        try (Connection con = ConecaoFB.con()){
            // The connection is closed by try-with-resources. With auto-commit off, the inserted
            // line is only kept by the commit that follows reading the result.
            con.setAutoCommit(false);
            if (!(unidade_medida.equals("KG") || unidade_medida.equals("LT"))) {
                // Products not sold by KG or LT are always added one unit at a time, with no note
                // and not urgent. Any quantity, note or flag left over from an earlier popup is
                // overwritten here.
                quantidade = "1";
                observacoes_texto = null;
                urgentButton = null;
                valor = Double.parseDouble("1") * Double.parseDouble(preco_value);
            } else {
                quantidadeD = Double.parseDouble(quantidade);
                // The line value is quantity times unit price; for example, 0.250 KG at 12.00
                // gives 3.0. An empty or non-numeric quantity or price throws
                // NumberFormatException, which the outer catch shows as a toast.
                valor = quantidadeD * Double.parseDouble(preco_value);
            }
            // The stored procedure takes, in order: product code, quantity as text, line value,
            // VAT, document year, code and number, note and urgent flag. All of them are passed as
            // bound parameters.
            String querySQL = "SELECT * FROM REST_DOC_LINHA_INSERT(?, ?, ?, ?, ?, ?, ?, ?, ?)";
            try (PreparedStatement stmt = con.prepareStatement(querySQL)) {
                stmt.setString(1, codigo_produto);
                stmt.setString(2, quantidade);
                // Rounding happens only at binding time, so valor itself keeps full precision.
                stmt.setDouble(3, Precision.round(valor, 2));
                stmt.setString(4, iva);
                stmt.setString(5, anoDoc);
                stmt.setString(6, codDoc);
                stmt.setString(7, numDoc);
                stmt.setString(8, observacoes_texto);
                stmt.setString(9, urgentButton);
                final ResultSet rs = stmt.executeQuery();
                int linReg = 0;
                // Only the first column of the last returned row is kept, and a positive value
                // counts as success.
                while (rs.next()) {
                    linReg = rs.getInt(1);
                }
                con.commit();
                // Close the statement
                rs.close();
                stmt.close();
                if (linReg > 0) {
                    Toast.makeText(context, "Produto adicionado com sucesso!", Toast.LENGTH_LONG).show();

                } else {
                    // This exception is not an SQLException, so it skips the inner catch and
                    // reaches the outer one, which shows its text in a toast.
                    throw new Exception("demo");
                }
            } catch (SQLException e) {
                // A failure while preparing, running or committing the query is reported to the
                // user as a connection problem.
                Toast.makeText(context, "Ocorreu um erro! Verifique a sua conexão à Internet.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            // Catches connection failures, number parse errors and the non-positive result above.
            Toast.makeText(context, "error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks down the ContextWrapper chain to the first Activity and casts it. The cast throws
     * ClassCastException when the host is a different activity class, so each unwrap variant fits
     * only its own screen.
     */
    private static InfoMesasV2Activity unwrap(Context context) {

        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (InfoMesasV2Activity) context;
    }

    /**
     * Same walk as unwrap, cast to the account screen's activity.
     */
    private static InfoContasV2Activity unwrapContas(Context context) {

        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (InfoContasV2Activity) context;
    }

    /**
     * Same walk, cast to InfoMesasAnularActivity.
     */
    private static InfoMesasAnularActivity unwrapAnular(Context context) {

        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (InfoMesasAnularActivity) context;
    }

    /**
     * Passes the document and cost-center values as arguments to a new fragment under the "i…"
     * keys below.
     */
    public void refresh(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("iCodCCPrin", mCodCCPrin);
        bundle.putString("iCodCC", conCodCentroCusto);
        bundle.putString("iTitle", mTitle);
        bundle.putString("iCodDoc", codDoc);
        bundle.putString("iDocAno", anoDoc);
        bundle.putString("iDocNum", numDoc);
        bundle.putString("iCodTipo", mTipo);

        // An empty or null title selects InfoMesasAnularFragment. Otherwise, a non-empty sale
        // location found inside the cost-center code selects InfoMesasFragment, and anything else
        // selects InfoContasFragment. setTextViews must have loaded localVendaRestaurante before
        // this branch runs.
        if(isNullOrEmpty(mTitle)){
            InfoMesasAnularActivity activity = unwrapAnular(view.getContext());
            Fragment fragmentLayout = new InfoMesasAnularFragment();
            fragmentLayout.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction().remove(fragmentLayout).commit();
            // replace puts the new instance into fragmentLayoutConta, so the document is shown
            // again from the bundle.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta,fragmentLayout).commit();
        }else{
            if(conCodCentroCusto.contains(localVendaRestaurante) && !localVendaRestaurante.equals("")){
                InfoMesasV2Activity activity = unwrap(view.getContext());
                Fragment fragmentLayout = new InfoMesasFragment();
                fragmentLayout.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().remove(fragmentLayout).commit();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta,fragmentLayout).commit();
            }else{
                InfoContasV2Activity activity = unwrapContas(view.getContext());
                Fragment fragmentLayout = new InfoContasFragment();
                fragmentLayout.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().remove(fragmentLayout).commit();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutConta,fragmentLayout).commit();
            }
        }
    }

    /**
     * Returns true for null or zero-length text; text made only of spaces counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
