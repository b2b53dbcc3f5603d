/*
 * Shows machine-closing records as a table in a RecyclerView, with a bold column-title row on top.
 * The adapter keeps the caller's list and counts one extra row for that header, so adapter
 * position 0 holds the titles and position n reads element n-1. Each row is inflated from
 * item_fecho_maquina, and the holder looks up its nine TextViews once, so every bind only sets
 * text. Rows have no click handling.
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

public class FechoMaquinaRvAdapter extends RecyclerView.Adapter<FechoMaquinaRvAdapter.FechoMaquinaHolder>{
    private Context context;
    private List<FechoMaquina> hData;

    /**
     * The raw List is stored by reference with no type check. Its elements must be FechoMaquina,
     * or reading a row in onBindViewHolder throws ClassCastException.
     */
    public FechoMaquinaRvAdapter(Context context, List hData){
        this.context = context;
        this.hData = hData;
    }

    @NonNull
    @Override
    public FechoMaquinaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fecho_maquina,parent,false);
        return new FechoMaquinaHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull FechoMaquinaHolder holder, int position) {
        // Position 0 is the header, so it gets fixed bold titles instead of list data.
        if(position==0){
            holder.operador.setText("Operador");
            holder.operador.setTypeface(null, Typeface.BOLD);
            holder.data.setText("Data");
            holder.data.setTypeface(null, Typeface.BOLD);
            holder.dataInicio.setText("Data de Inicio");
            holder.dataInicio.setTypeface(null,Typeface.BOLD);
            holder.totalIn.setText("Total Inserido");
            holder.totalIn.setTypeface(null,Typeface.BOLD);
            holder.totalOut.setText("Total Trocado");
            holder.totalOut.setTypeface(null,Typeface.BOLD);
            holder.totalPago.setText("Total Pagado");
            holder.totalPago.setTypeface(null,Typeface.BOLD);
            holder.totalOpIn.setText("Total Reposto");
            holder.totalOpIn.setTypeface(null,Typeface.BOLD);
            holder.totalOpOut.setText("Total Esvaziado");
            holder.totalOpOut.setTypeface(null,Typeface.BOLD);
            holder.total.setText("Total");
            holder.total.setTypeface(null,Typeface.BOLD);

        }else{
            // Shift by one to skip the header: adapter position 1 reads hData index 0.
            FechoMaquina maquina = hData.get(position-1);
            holder.operador.setText(maquina.getOperador());
            holder.data.setText(maquina.getData());
            holder.dataInicio.setText(maquina.getDataInicio());
            // Concatenating with an empty string turns each total into a String, whatever its
            // numeric type, before it reaches setText.
            holder.totalIn.setText(""+maquina.getTotalIn());
            holder.totalOut.setText(""+maquina.getTotalOut());
            holder.totalPago.setText(""+maquina.getTotalPago());
            holder.totalOpIn.setText(""+maquina.getTotalOpIn());
            holder.totalOpOut.setText(""+maquina.getTotalOpOut());
            holder.total.setText(""+maquina.getTotal());
        }

    }

    @Override
    public int getItemCount() {
        // One more than the list size makes room for the header, so an empty list still shows the
        // title row.
        return hData.size() + 1;
    }

    public static class FechoMaquinaHolder extends RecyclerView.ViewHolder{
        TextView operador;
        TextView data;
        TextView dataInicio;
        TextView totalIn;
        TextView totalOut;
        TextView totalPago;
        TextView totalOpIn;
        TextView totalOpOut;
        TextView total;
        /**
         * Each column's TextView is found once here, so rebinding a recycled holder only changes
         * text.
         */
        public FechoMaquinaHolder(@NonNull View v){
            super(v);
            operador = v.findViewById(R.id.fecho_operador);
            data = v.findViewById(R.id.fecho_data);
            dataInicio = v.findViewById(R.id.fecho_incio);
            totalIn = v.findViewById(R.id.fecho_inserido);
            totalOut = v.findViewById(R.id.fecho_troco);
            totalPago = v.findViewById(R.id.fecho_pagamento);
            totalOpIn = v.findViewById(R.id.fecho_reposto);
            totalOpOut = v.findViewById(R.id.fecho_esvaziado);
            total = v.findViewById(R.id.fecho_total);
        }
    }
}
