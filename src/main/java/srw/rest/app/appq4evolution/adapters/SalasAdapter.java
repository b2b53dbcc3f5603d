/*
 * Shows a list of Salas items as cards, using the same cardview_mesas layout as the tables list.
 * Each holder gets the context, mTitle and mCodCCPrin and fills itself from the bound item.
 * Display and any click handling sit in SalasViewHolder; the adapter only counts the list and
 * passes items by position.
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
import srw.rest.app.appq4evolution.models.Salas;
import srw.rest.app.appq4evolution.viewholders.SalasViewHolder;

public class SalasAdapter extends RecyclerView.Adapter<SalasViewHolder> {
    private final String URL = ApiUrls.getUrlDeleteMesas(ApiUrls.getDOMINIO(), ApiUrls.getPort());
    private List<Salas> salasList;
    private Context context;
    private Dialog myDialog;
    private String descricao,
            cod_tipo, mTitle, mCodCCPrin;
    // --------------------
    //   REQUEST
    // --------------------
    private RequestQueue requestQueue;

    /**
     * mTitle and mCodCCPrin are fixed for the adapter's life and shared by all holders.
     */
    public SalasAdapter(Context context, List<Salas> salasList, String mTitle, String mCodCCPrin) {
        this.salasList = salasList;
        this.context = context;
        this.mTitle = mTitle;
        this.mCodCCPrin = mCodCCPrin;
    }

    @Override
    public SalasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cardview_mesas, parent, false);
        // The card layout is shared with MesasAdapter, so SalasViewHolder must find its views in
        // cardview_mesas.
        return new SalasViewHolder(view, context, mTitle, mCodCCPrin);
    }

    @Override
    public void onBindViewHolder(SalasViewHolder holder, int position) {
        holder.setTextViews(salasList.get(position));
    }

    @Override
    public int getItemCount() {
        return salasList.size();
    }
}
