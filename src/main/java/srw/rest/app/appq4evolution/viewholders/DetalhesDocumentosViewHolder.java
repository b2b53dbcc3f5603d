/*
 * Binds one document line to a RecyclerView row, showing product code, product name, quantity and
 * value. Quantity and value go through Double.valueOf and are formatted in the default locale, so
 * the decimal separator follows the device settings.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.DetalhesDocumentos;

public class DetalhesDocumentosViewHolder extends RecyclerView.ViewHolder
{
    private TextView tvCodigoProduto, tvProduto, tvQuantidade, tvValor;

    public DetalhesDocumentosViewHolder(@NonNull View itemView) {
        super(itemView);

        tvCodigoProduto = itemView.findViewById(R.id.textViewCodigoProdutoText);
        tvProduto = itemView.findViewById(R.id.textViewProdutoText);
        tvQuantidade = itemView.findViewById(R.id.textViewQuantidadeText);
        tvValor = itemView.findViewById(R.id.textViewValorText);
    }

    public void setTextViews(DetalhesDocumentos detalhesDocumentos) {
        tvCodigoProduto.setText(detalhesDocumentos.getCodigo_produto());
        tvProduto.setText(detalhesDocumentos.getProduto());
        // Quantity is shown with no decimals, for example 4.0 becomes "4".
        tvQuantidade.setText(String.format("%.0f", Double.valueOf(detalhesDocumentos.getQuantidade())));
        // Value gets two decimals and a euro sign, for example 3.5 becomes "3.50€".
        tvValor.setText(String.format("%.2f€", Double.valueOf(detalhesDocumentos.getValor())));
    }
}
