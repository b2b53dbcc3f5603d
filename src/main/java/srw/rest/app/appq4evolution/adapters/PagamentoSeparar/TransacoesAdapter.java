/*
 * Adapts a list of TransacaoEcash records to rows inflated from transacao_item, each filled by a
 * transactionViewHolder. The list starts empty, and setData replaces it as a whole and redraws
 * every row.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.TransacaoEcash;

public class TransacoesAdapter extends RecyclerView.Adapter<transactionViewHolder> {

    private List<TransacaoEcash> data = new ArrayList<>();
    private Context contexto;

    public TransacoesAdapter(Context contexto) {
        this.contexto = contexto;
    }

    @NonNull
    @Override
    public transactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Takes the parent's context in place of the one passed to the constructor.
        contexto = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transacao_item, parent, false);

        return new transactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull transactionViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<TransacaoEcash> data){
        this.data = data;
        // The list must not be null, because this debug log reads its size before the refresh.
        Log.d("dataOnAdapter", data.size() +"");
        notifyDataSetChanged();
    }
}
