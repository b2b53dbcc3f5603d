/*
 * Fills one product card from a ListarProdutos model and keeps the product's code, description,
 * price, VAT, unit, barcode and inactive flag in public fields, so code that holds the holder can
 * read the bound product without the model.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ImageUtils;
import srw.rest.app.appq4evolution.models.ListarProdutos;

public class ListarProdutosViewHolder extends RecyclerView.ViewHolder {

    private TextView tvDescricao;
    private TextView tvPreco;
    private ImageView ivProduto;
    /**
     * These fields are overwritten on every setTextViews call, so they describe the product last
     * bound to this recycled row.
     */
    public String codigo_produto;
    public String descricao;
    public String preco;
    public String iva;
    public String unidade_medida;
    public String cod_barras;
    public String inativo;
    public CardView cardView;

    public ListarProdutosViewHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.cardViewListarProdutos);
        tvDescricao = itemView.findViewById(R.id.textViewDescricao);
        tvPreco = itemView.findViewById(R.id.textViewPreco);
        ivProduto = itemView.findViewById(R.id.imageViewProduto);
    }

    public void setTextViews(ListarProdutos produtos){
        codigo_produto = produtos.getCodigo_produto();
        descricao = produtos.getDescricao();
        iva = produtos.getIva();
        unidade_medida = produtos.getUnidade_medida();
        cod_barras = produtos.getCodigo_barras();
        inativo = produtos.getInativo();

        preco = produtos.getPreco();

        // The small image arrives as Base64 text and is decoded to bytes before being requested at
        // 100 by 100. A string that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] imageAsBytes = Base64.decode(produtos.getImagem_pequena(), Base64.DEFAULT);
        ivProduto.setImageBitmap(ImageUtils.decodeSampledBitmapFromResource(imageAsBytes,100,100));

        tvDescricao.setText(descricao);

        // An empty price shows nothing, while "2" shows as "Preço: 2.00€".
        if(preco.isEmpty()){
            tvPreco.setText("");
        }else {
            double precoProduto = Double.parseDouble(preco);
            tvPreco.setText(String.format("Preço: %.2f€", precoProduto));
        }
    }
}
