/*
 * Shows sub-categories as cards, choosing an image or a no-image layout for each new holder from
 * the "subcategoriasImg" flag in "outras_definicoes". The first constructor carries an order's
 * context strings to each holder. The second carries only a cameFrom flag, which makes binding use
 * setTextViewsFromMenu instead of setTextViews.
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
import srw.rest.app.appq4evolution.models.SubCategorias;
import srw.rest.app.appq4evolution.viewholders.SubCategoriasMesasViewHolder;

public class SubCategoriasMesasAdapter extends RecyclerView.Adapter<SubCategoriasMesasViewHolder> {
    private List<SubCategorias> subCategorias;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String conCodCentroCusto, anoDoc, codDoc, numDoc, mCodCCPrin,
            mTitle, mTipo;

    /**
     * This stays false unless the second constructor is called with true.
     */
    private boolean cameFrom;

    public SubCategoriasMesasAdapter(Context context, List<SubCategorias> subCategorias, String conCodCentroCusto,
                                     String codDoc, String anoDoc, String numDoc, String mCodCCPrin, String mTitle, String mTipo) {
        this.subCategorias = subCategorias;
        this.context = context;
        this.conCodCentroCusto = conCodCentroCusto;
        this.anoDoc = anoDoc;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.mCodCCPrin = mCodCCPrin;
        this.mTitle = mTitle;
        this.mTipo = mTipo;
    }

    /**
     * All order strings are left null, so holders created by this adapter receive nulls.
     */
    public SubCategoriasMesasAdapter(Context context, List<SubCategorias> subCategorias, boolean cameFrom) {
        this.subCategorias = subCategorias;
        this.context = context;

        this.cameFrom = cameFrom;
    }

    @Override
    public SubCategoriasMesasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The flag is read per holder creation, so only holders created afterwards follow a
        // changed setting.
        sharedPreferences = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean subcatImg = sharedPreferences.getBoolean("subcategoriasImg", false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cardview_listar_subcategorias_no_image, parent, false);

        if (subcatImg) {
            view = inflater.inflate(R.layout.cardview_subcategorias, parent, false);
        }

        return new SubCategoriasMesasViewHolder(view, context, conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, mTitle, mTipo);
    }

    @Override
    public void onBindViewHolder(SubCategoriasMesasViewHolder holder, int position) {
        // With the first constructor cameFrom stays false, so rows bind through setTextViews.
        if (cameFrom) {
            holder.setTextViewsFromMenu(subCategorias.get(position));
        } else {
            holder.setTextViews(subCategorias.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return subCategorias.size();
    }

    /**
     * getItemCount reflects the new list at once, but no change notification is sent here.
     */
    public void setData(List<SubCategorias> subCategorias) {
        this.subCategorias = subCategorias;
    }
}
