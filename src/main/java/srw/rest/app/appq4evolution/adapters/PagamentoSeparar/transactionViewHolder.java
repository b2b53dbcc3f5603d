/*
 * Holds one transaction row and fills three text views from a TransacaoEcash.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.TransacaoEcash;

class transactionViewHolder extends RecyclerView.ViewHolder {

    private TextView id, talao, date;

    TransacaoEcash transacaoEcash;

    public transactionViewHolder(View itemView) {
        super(itemView);

        try {

            id = itemView.findViewById(R.id.transacao_item_id);
            talao = itemView.findViewById(R.id.transacao_item_preco);
            date = itemView.findViewById(R.id.transacao_item_data);

        } catch (Exception ex) {
            // A failed lookup is shown in a long toast and does not stop the holder from being
            // built.
            Toast.makeText(itemView.getContext(), "ERRO: " + ex, Toast.LENGTH_LONG).show();
        }
    }

    public void bind(TransacaoEcash transacaoEcash) {

        this.transacaoEcash = transacaoEcash;
        // The long id and the talão number get labels, so id 42 shows as "Id: 42"; the date string
        // is shown as stored.
        id.setText("Id: " + transacaoEcash.getIdTransacao());
        talao.setText("Talão: " + transacaoEcash.getNumeroTalao());
        date.setText(transacaoEcash.getData());
    }
}
