/*
 * Adapts a list of Pendente records to rows inflated from pendente_item, passing each record by
 * position to a pendentesViewHolder.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.Pendente;

public class PendentesAdapter extends RecyclerView.Adapter<pendentesViewHolder> {

    /**
     * No list exists until setData runs, so setData must come before the RecyclerView asks for the
     * item count.
     */
    private List<Pendente> data;
    private Context context;

    public PendentesAdapter(Context contexto) {
        this.context = contexto;
    }

    @Override
    public pendentesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Takes the parent's context in place of the one passed to the constructor.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pendente_item, parent, false);

        return new pendentesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull pendentesViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setData(List<Pendente> data) {
        // Stores the caller's list itself and redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }
}
