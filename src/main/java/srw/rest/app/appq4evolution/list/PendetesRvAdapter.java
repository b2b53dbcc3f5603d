/*
 * Lists pending orders in a RecyclerView under a bold title row, which adds one row beyond the
 * data list. Binding fills four TextViews per row and reads element n-1 for adapter position n.
 * Every holder gets the listener from the constructor and reports taps on its row by adapter
 * position, with the header included in the count.
 */
package srw.rest.app.appq4evolution.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;

/* Adaptador para a lista de pendentes */
public class PendetesRvAdapter extends RecyclerView.Adapter<PendetesRvAdapter.PendenteHolder>{

    private Context context;
    private List<Pendentes> hData;
    private onPendenteListener monPendenteListener;

    /**
     * Stores the caller's raw list by reference. Its elements must be Pendentes, or reading a row
     * throws ClassCastException.
     */
    public PendetesRvAdapter(Context context, List hData, onPendenteListener monPendenteListener){
        this.context = context;
        this.hData = hData;
        this.monPendenteListener = monPendenteListener;
    }

    @NonNull
    @Override
    public PendenteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lista_pendentes,parent,false);
        return new PendenteHolder(view, monPendenteListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PendenteHolder holder, int position) {
        // Position 0 gets the bold column titles.
        if(position == 0){
            holder.id.setText("Pedidos ID");
            holder.id.setTypeface(null, Typeface.BOLD);
            holder.preco.setText("Preço");
            holder.preco.setTypeface(null,Typeface.BOLD);
            holder.inserido.setText("Inserido");
            holder.inserido.setTypeface(null,Typeface.BOLD);
            holder.troco.setText("Troco");
            holder.troco.setTypeface(null,Typeface.BOLD);
        }else{
            // Skip the header: position 1 maps to index 0.
            Pendentes pendentes = hData.get(position - 1);
            holder.id.setText(pendentes.getId());
            // String concatenation renders each double in Java's default form, so 3 shows as 3.0.
            holder.preco.setText(""+pendentes.getPreco());
            holder.inserido.setText(""+pendentes.getInserido());
            holder.troco.setText(""+pendentes.getTroco());
        }
    }

    @Override
    public int getItemCount() {
        // Header plus data rows, so an empty list yields just the header row.
        return hData.size() + 1;
    }

    public static class PendenteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView id;
        TextView preco;
        TextView inserido;
        TextView troco;
        onPendenteListener onPendenteListener;

        public PendenteHolder(@NonNull View view, onPendenteListener monPendenteListener) {
            super(view);
            id = view.findViewById(R.id.pendente_id);
            preco = view.findViewById(R.id.pendente_preco);
            inserido = view.findViewById(R.id.pendente_inserido);
            troco = view.findViewById(R.id.pendente_troco);
            this.onPendenteListener = monPendenteListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The reported position includes the header offset, so subtract one to get the hData
            // index. Tapping the header reports 0.
            onPendenteListener.onPendenteClick(getAdapterPosition());
        }
    }

    public  interface onPendenteListener{
        void onPendenteClick(int position);
    }
}
