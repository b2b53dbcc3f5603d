/*
 * Holds one row of items to pay: the constructor finds three text views and a remove button in the
 * inflated row, and bind writes an item's description, quantity and price into them.
 */
package srw.rest.app.appq4evolution.adapters.PagamentoSeparar;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.interfaces.RecyclerViewItemListener;

class ItemsToPayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView tvPrato;
    private TextView tvQuantidade;
    private TextView tvPreco;
    public Button btnRemover;

    Item_a_pagar itemapagar;
    private RecyclerViewItemListener callback;

    public ItemsToPayViewHolder(View itemView) {
        super(itemView);
        try {
            tvPrato = itemView.findViewById(R.id.textViewPrato);
            tvQuantidade = itemView.findViewById(R.id.textViewQuantidade);
            tvPreco = itemView.findViewById(R.id.textViewPreco);
            btnRemover = itemView.findViewById(R.id.buttonRemover);
            // INVISIBLE hides the button but keeps its space in the row layout.
            btnRemover.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            // If a lookup throws, the error shows in a long toast and the holder is still built
            // with the fields already set.
            Toast.makeText(itemView.getContext(), "ERRO: " + ex, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the layout position, which can lag the adapter position while updates are
        // pending.
        callback.onItemClicked(getLayoutPosition());
    }

    public void bind(Item_a_pagar itemapagar) {
        this.itemapagar = itemapagar;
        tvPrato.setText(itemapagar.getDescricao());
        // The quantity is rounded to a whole number, so 2.0 shows as "2" and 2.5 as "3".
        tvQuantidade.setText(String.format("%.0f", itemapagar.getQuantidade()));
        // The price gets two decimals, the euro sign and the default locale's separator, so 3.5
        // gives "3.50€" or "3,50€".
        tvPreco.setText(String.format("%.2f€", itemapagar.getPreco()));
    }
}
