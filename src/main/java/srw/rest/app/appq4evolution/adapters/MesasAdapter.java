/*
 * Shows a list of Mesas items as cardview_mesas cards. Each holder receives the context plus the
 * mTitle, mCodCCPrin and mCodTipo strings given to the adapter, and fills its own views from the
 * bound item.
 */
package srw.rest.app.appq4evolution.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.models.Mesas;
import srw.rest.app.appq4evolution.viewholders.MesasViewHolder;

public class MesasAdapter extends RecyclerView.Adapter<MesasViewHolder> {
    private final String URL = ApiUrls.getUrlDeleteMesas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private List<Mesas> mesasList;
    private Context context;
    private Dialog myDialog;
    private String cod_centro_custo, descricao,
            mTitle, mCodCCPrin, mCodTipo;
    // --------------------
    //   REQUEST
    // --------------------
    private RequestQueue requestQueue;

    /**
     * The list is kept by reference, so the caller's later changes to it show on rebind.
     */
    public MesasAdapter(Context context, List<Mesas> mesasList, String mTitle, String mCodCCPrin, String mCodTipo) {
        this.mesasList = mesasList;
        this.context = context;
        this.mTitle = mTitle;
        this.mCodCCPrin = mCodCCPrin;
        this.mCodTipo = mCodTipo;
    }

    @Override
    public MesasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cardview_mesas, parent, false);
        // Every new holder gets the same three strings, which are fixed for the adapter's life
        // because no setter changes them.
        return new MesasViewHolder(view, context, mTitle, mCodCCPrin, mCodTipo);
    }

    @Override
    public void onBindViewHolder(MesasViewHolder holder, int position) {
        // All per-row display and interaction is in MesasViewHolder.setTextViews.
        holder.setTextViews(mesasList.get(position));
    }

    @Override
    public int getItemCount() {
        return mesasList.size();
    }
}
