/*
 * Shows a client list under a header row. Adapter position 0 is filled with bold "Nome" and "NIF"
 * labels, and each later position p shows the client at list index p - 1, so the count is one more
 * than the list size. Each holder passes a tap on its row to the listener given to the adapter,
 * with the raw adapter position, header included.
 */
package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.ListaClientes;

public class ListarClientesAdapter extends RecyclerView.Adapter<ListarClientesAdapter.ListarClientesHolder> {
    private List<ListaClientes> listaClientes;
    private Context context;
    private onClientesListener monClientesListener;

    /**
     * The raw-typed list is stored as given, so changes the caller makes to it show on the next
     * rebind.
     */
    public ListarClientesAdapter(Context context, List listaClientes, onClientesListener onClientesListener) {
        this.context = context;
        this.listaClientes = listaClientes;
        this.monClientesListener = onClientesListener;
    }

    @Override
    public ListarClientesHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_lista_cliente, viewGroup, false);
        return new ListarClientesHolder(view, monClientesListener);
    }

    @Override
    public void onBindViewHolder(ListarClientesHolder holder, int position) {
        // Position 0 is the header. With three clients, positions 1 to 3 read list indices 0 to 2.
        if (position == 0) {
            holder.Nome.setText("Nome");
            holder.Nome.setTypeface(null, Typeface.BOLD);
            holder.NIF.setText("NIF");
            holder.NIF.setTypeface(null, Typeface.BOLD);
        } else {
            ListaClientes cliente = listaClientes.get(position - 1);
            holder.Nome.setText(cliente.getNome());
            holder.NIF.setText(cliente.getNif());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so an empty client list still shows one row.
        return listaClientes.size() + 1;
    }

    public static class ListarClientesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView Nome, NIF;
        onClientesListener onClientesListener;

        public ListarClientesHolder(View itemView, onClientesListener onClientesListener) {
            super(itemView);

            // item_lista_cliente must contain cliente_nome and cliente_NIF, since binding writes
            // to both views.
            Nome = itemView.findViewById(R.id.cliente_nome);
            NIF = itemView.findViewById(R.id.cliente_NIF);

            this.onClientesListener = onClientesListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The reported position includes the header offset, so a listener must subtract one to
            // index the client list; a tap on the header reports 0.
            onClientesListener.onClienteClick(getAdapterPosition());
        }
    }

    public interface onClientesListener {
        void onClienteClick(int position);
    }
}
