/*
 * Shows a list of items to pay in rows inflated from info_mesas_items, each filled by an
 * ItemsToPayViewHolder. The list starts empty, setData replaces it as a whole, and deleteAll
 * empties it. updateData only redraws one row after the caller has changed that item.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.interfaces.RecyclerViewItemListener;

public class MesaContaAdapter extends RecyclerView.Adapter<ItemsToPayViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private List<Item_a_pagar> data = new ArrayList<>();
    private Context context;
    private RecyclerViewItemListener callback;

    public MesaContaAdapter(Context context) {
        this.context = context;
        this.callback = callback;
    }

    private void addItem(Item_a_pagar itemapagar) {
        data.add(itemapagar);
        // The new item is at the last index, for example index 3 when the list held three items.
        notifyItemInserted(data.size() - 1);
    }

    public void setData(List<Item_a_pagar> data) {
        // Keeps the caller's list itself, so deleteAll later clears that same list.
        this.data = data;
        notifyDataSetChanged();
    }

    public void updateData(int position) {
        notifyItemChanged(position);
    }

    @Override
    public ItemsToPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context replaces the constructor's, and the empty-list toast uses it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_mesas_items, parent, false);

        return new ItemsToPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemsToPayViewHolder holder, int position) {
        Log.v("fechar", holder.getAdapterPosition() + "");
        // Binds by the holder's adapter position rather than the position argument.
        holder.bind(data.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void deleteAll() {
        if (data.size() > 0) {
            // The size is saved before clearing because the removal notice needs the old count:
            // five items give the range 0 to 4.
            int size = data.size();
            data.clear();
            notifyItemRangeRemoved(0, size);
        } else {
            Toast.makeText(context, "A lista já se encontra vazia", Toast.LENGTH_LONG).show();
        }
    }

}
