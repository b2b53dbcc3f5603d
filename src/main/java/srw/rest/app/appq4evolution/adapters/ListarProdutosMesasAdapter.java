/*
 * Shows the products of a table order as cards. For each new holder it picks between an image card
 * and a no-image card using the "produtosImg" flag in the "outras_definicoes" preferences. The
 * order context strings given to the constructor go unchanged to every holder, which does the
 * row's own work. setData swaps the list and redraws every row.
 */
package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.ProdutoMesas;
import srw.rest.app.appq4evolution.viewholders.ListarProdutosMesasViewHolder;

public class ListarProdutosMesasAdapter extends RecyclerView.Adapter<ListarProdutosMesasViewHolder> {
    private List<ProdutoMesas> lista_produtos;

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * These are order context values, passed through to each holder and never read here.
     */
    private String conCodCentroCusto, anoDoc, codDoc, numDoc, mCodCCPrin,
            mTitle, mTipo;


    public ListarProdutosMesasAdapter(Context context, List<ProdutoMesas> lista_produtos, String conCodCentroCusto,
                                      String codDoc, String anoDoc, String numDoc, String mCodCCPrin, String mTitle, String mTipo) {
        this.lista_produtos = lista_produtos;
        this.context = context;
        this.conCodCentroCusto = conCodCentroCusto;
        this.anoDoc = anoDoc;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.mCodCCPrin = mCodCCPrin;
        this.mTitle = mTitle;
        this.mTipo = mTipo;
    }

    @Override
    public ListarProdutosMesasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flag is read each time a holder is created, so a changed setting affects only
        // holders created afterwards; existing ones keep their layout.
        sharedPreferences = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean prodImg = sharedPreferences.getBoolean("produtosImg", false);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The no-image card is the default, and it is also used when the flag is missing (read as
        // false).
        View view = inflater.inflate(R.layout.cardview_listar_produtos_no_image, parent, false);

        if (prodImg) {
            // When the flag is set, the first inflated view is discarded and replaced by the image
            // card.
            view = inflater.inflate(R.layout.cardview_listar_produtos, parent, false);
        }

        return new ListarProdutosMesasViewHolder(view, context, conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, mTitle, mTipo);
    }

    @Override
    public void onBindViewHolder(ListarProdutosMesasViewHolder holder, int position) {
        holder.setTextViews(lista_produtos.get(position));
    }

    @Override
    public int getItemCount() {
        return lista_produtos.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no per-item difference is computed.
     */
    public void setData(List<ProdutoMesas> lista_produtos) {
        this.lista_produtos = lista_produtos;
        notifyDataSetChanged();
    }
}
