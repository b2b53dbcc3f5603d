/*
 * Binds one InfoMesas line into a list row and records its product code and line number on the
 * holder. A line with an empty product code is drawn as a blank row with every view hidden;
 * otherwise it shows description, quantity, value, observations and unit. The public fields let
 * code that holds this holder, such as a handler for its remove button, read which line the row
 * stands for.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.InfoMesas;

public class InfoMesasViewHolder extends RecyclerView.ViewHolder {
    public TextView tvPrato;
    public TextView tvQuantidade;
    public TextView tvPreco, tvObservacoes, tvUnidade;
    public Button btnRemover;
    private Double total;
    private TextView total_mesa;
    public String codigo_produto, observacoes, numero_linha, unidade;
    public LinearLayout lista;


    /**
     * Looks up the child views. Any exception here is shown as a long toast instead of being
     * thrown, and the fields after the failing lookup stay null.
     */
    public InfoMesasViewHolder(View itemView) {
        super(itemView);
        try{
            lista = itemView.findViewById(R.id.tabs_prato);
            tvPrato = itemView.findViewById(R.id.textViewPrato);
            tvQuantidade = itemView.findViewById(R.id.textViewQuantidade);
            tvPreco = itemView.findViewById(R.id.textViewPreco);
            btnRemover = itemView.findViewById(R.id.buttonRemover);
            total_mesa = itemView.findViewById(R.id.total_mesa);
            tvObservacoes = itemView.findViewById(R.id.textViewObservacoes);
            tvUnidade = itemView.findViewById(R.id.textViewUnidade);

        }catch(Exception e){
            Toast.makeText(itemView.getContext(), "ERRO: "+e, Toast.LENGTH_LONG).show();
        }
    }

    public void setTextViews(final InfoMesas infoMesas) {
        // getCodigo_produto must not be null. Every view is set back to VISIBLE in the other
        // branch because a recycled row may arrive hidden from an earlier empty line.
        if (infoMesas.getCodigo_produto().isEmpty()){
            btnRemover.setVisibility(View.INVISIBLE);
            tvPrato.setVisibility(View.INVISIBLE);
            tvQuantidade.setVisibility(View.INVISIBLE);
            tvPreco.setVisibility(View.INVISIBLE);
            tvObservacoes.setVisibility(View.INVISIBLE);
            tvUnidade.setVisibility(View.INVISIBLE);

        }else {
            btnRemover.setVisibility(View.VISIBLE);
            tvPrato.setVisibility(View.VISIBLE);
            tvQuantidade.setVisibility(View.VISIBLE);
            tvPreco.setVisibility(View.VISIBLE);
            tvObservacoes.setVisibility(View.VISIBLE);
            // Unlike the accounts row, the unit is shown here whenever the line has a product
            // code.
            tvUnidade.setVisibility(View.VISIBLE);

            tvPrato.setText(infoMesas.getDescricao());
            tvQuantidade.setText(String.valueOf(infoMesas.getQuantidade()));
            tvPreco.setText(String.valueOf(infoMesas.getValor()));
            tvObservacoes.setText(infoMesas.getObservacoes());
            tvUnidade.setText(infoMesas.getUnidade());
        }
        // Stored in both branches, so an empty row still carries its empty code and its line
        // number.
        this.codigo_produto = infoMesas.getCodigo_produto();
        this.numero_linha = infoMesas.getNumero_linha();

    }
}
