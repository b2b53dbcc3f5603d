/*
 * Renders payment records as a clickable table in a RecyclerView, with a bold title row above the
 * data. getItemCount adds one row for that header, and binding maps adapter position n to list
 * element n-1. The listener given to the constructor is passed into every holder that is created.
 * Each holder forwards a row click's adapter position to that listener, so position 0 is the
 * header and data rows start at 1.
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

public class PagamentosRvAdapter extends RecyclerView.Adapter<PagamentosRvAdapter.PagamentosHolder>{

    private Context context;
    private List<Pagamentos> hData;
    /**
     * Supplied by the caller and shared by every holder. A null listener is accepted here and
     * raises NullPointerException only when a row is tapped.
     */
    private onPagamentoListener monPagamentoListener;

    /**
     * Keeps a reference to the raw list. Its elements must be Pagamentos, or the implicit cast in
     * onBindViewHolder throws ClassCastException.
     */
    public PagamentosRvAdapter(Context context, List hData, onPagamentoListener monPagamentoListener){
        this.context = context;
        this.hData = hData;
        this.monPagamentoListener = monPagamentoListener;
    }

    @NonNull
    @Override
    public PagamentosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lista_pagamentos,parent,false);
        return new PagamentosHolder(view, monPagamentoListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PagamentosHolder holder, int position) {
        // Row 0 is filled with bold column titles instead of data.
        if (position == 0){
            holder.data.setText("Data/Hora");
            holder.data.setTypeface(null, Typeface.BOLD);
            holder.id.setText("ID");
            holder.id.setTypeface(null, Typeface.BOLD);
            holder.estado.setText("Estado");
            holder.estado.setTypeface(null, Typeface.BOLD);
            holder.preco.setText("Preço");
            holder.preco.setTypeface(null, Typeface.BOLD);
            holder.inserido.setText("Inserido");
            holder.inserido.setTypeface(null, Typeface.BOLD);
            holder.troco.setText("Troco");
            holder.troco.setTypeface(null, Typeface.BOLD);
            holder.reembolso.setText("Reembolso");
            holder.reembolso.setTypeface(null, Typeface.BOLD);
            holder.operador.setText("Operador");
            holder.operador.setTypeface(null, Typeface.BOLD);
            holder.cancelado.setText("Cancelado");
            holder.cancelado.setTypeface(null, Typeface.BOLD);
        }else{
            // Minus one to skip the header: adapter position 1 reads hData index 0.
            Pagamentos pagamentos = hData.get(position - 1);
            holder.data.setText(pagamentos.getData());
            holder.id.setText(pagamentos.getId());
            holder.estado.setText(pagamentos.getEstado());
            // String concatenation gives each amount Java's default double text, so 5 shows as 5.0
            // and 2.5 as 2.5.
            holder.preco.setText(""+pagamentos.getPreco());
            holder.inserido.setText(""+pagamentos.getInserido());
            holder.troco.setText(""+pagamentos.getTroco());
            holder.reembolso.setText(""+pagamentos.getReembolso());
            holder.operador.setText(pagamentos.getOperador());
            holder.cancelado.setText(pagamentos.getCancelado());
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty list still shows the titles.
        return hData.size() + 1;
    }

    public static class PagamentosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView data;
        TextView id;
        TextView estado;
        TextView preco;
        TextView inserido;
        TextView troco;
        TextView reembolso;
        TextView operador;
        TextView cancelado;
        onPagamentoListener onPagamentoListener;

        public PagamentosHolder(@NonNull View view, onPagamentoListener monPagamentoListener) {
            super(view);
            data = view.findViewById(R.id.pagamento_data);
            id = view.findViewById(R.id.pagamento_id);
            estado = view.findViewById(R.id.pagamento_status);
            preco = view.findViewById(R.id.pagamento_preco);
            inserido = view.findViewById(R.id.pagamento_inserido);
            troco = view.findViewById(R.id.pagamento_troco);
            reembolso = view.findViewById(R.id.pagamento_reembolso);
            operador = view.findViewById(R.id.pagamento_operador);
            cancelado = view.findViewById(R.id.pagamento_cancelado);
            this.onPagamentoListener = monPagamentoListener;
            // The whole row view is the click target, and this holder handles the event.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition counts the header, so the listener must subtract one before
            // indexing the list. It returns RecyclerView.NO_POSITION (-1) if the row is being
            // removed or the data changed before the next layout.
            onPagamentoListener.onPagamentoClick(getAdapterPosition());
        }
    }

    /**
     * Implemented by the screen that wants row taps; it receives the raw adapter position.
     */
    public  interface onPagamentoListener{
        void onPagamentoClick(int position);
    }


}
