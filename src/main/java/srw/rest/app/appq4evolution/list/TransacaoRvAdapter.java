/*
 * Displays transactions as a clickable table in a RecyclerView, topped by a bold header row that
 * getItemCount counts as one extra item. Binding reads list element n-1 for adapter position n.
 * The constructor's listener reaches each holder when it is created, and a tap on a row reports
 * that row's adapter position to it.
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

public class TransacaoRvAdapter extends RecyclerView.Adapter<TransacaoRvAdapter.TransacaoHolder>
{

    private Context context;
    private List<Transacao> hData;
    private onTrasacaoListener monTrasacaoListener;

    /**
     * Keeps the caller's typed list by reference, so later changes show only after the adapter is
     * notified.
     */
    public TransacaoRvAdapter (Context context, List<Transacao> hData, onTrasacaoListener monTrasacaoListener){
        this.context=context;
        this.hData = hData;
        this.monTrasacaoListener = monTrasacaoListener;
    }

    @NonNull
    @Override
    public TransacaoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transacao_item,parent,false);
        return new TransacaoHolder(view, monTrasacaoListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TransacaoHolder holder, int position) {
        // Row 0 shows the bold titles instead of a transaction.
        if (position==0){
            holder.id.setText("ID");
            holder.id.setTypeface(null, Typeface.BOLD);
            holder.preco.setText("Preço");
            holder.preco.setTypeface(null, Typeface.BOLD);
            holder.inserido.setText("Inserido");
            holder.inserido.setTypeface(null, Typeface.BOLD);
            holder.data.setText("Data de Pagamento");
            holder.data.setTypeface(null, Typeface.BOLD);
            holder.estado.setText("Estado");
            holder.estado.setTypeface(null,Typeface.BOLD);
        }else {
            // Offset by one for the header row.
            Transacao transacao = hData.get(position - 1);
            holder.id.setText(transacao.getIdTransacao());
            // Concatenation turns the boxed Double into text: 4.5 shows as 4.5, and null shows as
            // "null".
            holder.preco.setText(""+transacao.getPrecoTalao());
            holder.inserido.setText(""+transacao.getPrecoInserido());
            holder.data.setText(transacao.getData());
            holder.estado.setText(transacao.getEstado());
        }

    }

    @Override
    public int getItemCount() {
        // Data rows plus the header, so the count is never less than one.
        return this.hData.size()+1;
    }

    public static class TransacaoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView id;
        TextView preco;
        TextView inserido;
        TextView data;
        TextView estado;
        onTrasacaoListener onTrasacaoListener;

        public TransacaoHolder(@NonNull View view, onTrasacaoListener trasacaoListener) {
            super(view);
            id = view.findViewById(R.id.transacao_item_id);
            preco = view.findViewById(R.id.transacao_item_preco);
            inserido = view.findViewById(R.id.transacao_item_inserido);
            data = view.findViewById(R.id.transacao_item_data);
            estado = view.findViewById(R.id.transacao_item_estado);
            this.onTrasacaoListener = trasacaoListener;

            // Clicks anywhere on the row go to onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position counts the header row, so the first transaction reports 1. Callers
            // subtract one to index hData.
            onTrasacaoListener.onTransacaoClick(getAdapterPosition());
        }
    }

    public interface onTrasacaoListener{
        void onTransacaoClick(int position);
    }


}
