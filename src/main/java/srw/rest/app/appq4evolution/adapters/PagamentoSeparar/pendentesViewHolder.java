/*
 * Holds one Pendente row; bind only stores the record in a private field and sets no views.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.data.Entity.Pendente;

class pendentesViewHolder extends RecyclerView.ViewHolder{

    private Pendente pendente;

    public pendentesViewHolder(View itemView) {
        super(itemView);

    }

    public void bind(Pendente pendente){

        this.pendente = pendente;

    }

}
