package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.math3.util.Precision;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.data.Entity.Item_a_pagar;
import srw.rest.app.appq4evolution.data.database.MesasDatabase;
import srw.rest.app.appq4evolution.models.InfoMesas;
import srw.rest.app.appq4evolution.viewholders.InfoMesasViewHolder;

/**
 * The lines of a table's order. Three modes: the order lines of an open table or account, the
 * read-only list of the pre-bill (with a header row), and the split mode, where a tap moves one
 * unit of a line into the table's items to pay.
 */
public class InfoMesasAdapter extends RecyclerView.Adapter<InfoMesasViewHolder> {

    private Context context;
    private List<InfoMesas> infoMesasList;
    private String codCC;
    private boolean separar = false;
    private boolean listar = false;

    /**
     * The order lines of an open table or account.
     */
    public InfoMesasAdapter(Context context, List<InfoMesas> infoMesasList, String conCodCentroCusto, String mTitle,
                            String mCodCCPrin, String codDoc, String anoDoc, String numDoc, String mCodTipo) {
        // The title, document and type arguments are not kept; only the context, the list and the
        // cost centre are.
        this.context = context;
        this.infoMesasList = infoMesasList;
        this.codCC = conCodCentroCusto;
    }

    /**
     * Split mode: a tap on a line moves one unit of it into MesasDatabase's items to pay.
     */
    public InfoMesasAdapter(Context context, List<InfoMesas> infoMesasList, boolean separar, String conCodCentroCusto) {
        this.context = context;
        this.infoMesasList = infoMesasList;
        this.separar = separar;
        this.codCC = conCodCentroCusto;
    }

    /**
     * Read-only list with a header row.
     */
    public InfoMesasAdapter(Context context, List<InfoMesas> infoMesasList, String conCodCentroCusto, String mTitle,
                            String mCodCC, boolean listar) {
        this.context = context;
        this.infoMesasList = infoMesasList;
        this.listar = listar;
        this.codCC = conCodCentroCusto;
    }

    @NonNull
    @Override
    public InfoMesasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.info_mesas_items, parent, false);
        return new InfoMesasViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoMesasViewHolder holder, int position) {
        // Row 0 is the header only in listing mode; the other modes show data from row 0.
        if (listar && position == 0) {
            holder.tvPrato.setText("Prato");
            holder.tvQuantidade.setText("Quantidade");
            holder.tvPreco.setText("Preço");
            holder.tvPrato.setTypeface(null, Typeface.BOLD);
            holder.tvQuantidade.setTypeface(null, Typeface.BOLD);
            holder.tvPreco.setTypeface(null, Typeface.BOLD);
        } else {
            // In listing mode row 0 is the header, so adapter position n shows list element n - 1.
            holder.setTextViews(infoMesasList.get(listar ? position - 1 : position));
        }
        // Lines are only shown here; nothing removes them, so the remove button stays hidden.
        holder.btnRemover.setVisibility(View.INVISIBLE);
        // Listing hides the unit and notes columns, on the header row as well.
        if (listar) {
            holder.tvUnidade.setVisibility(View.INVISIBLE);
            holder.tvObservacoes.setVisibility(View.INVISIBLE);
        }

        if (separar) {
            // The listener is set again on every bind, which replaces the one set before.
            holder.lista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, because removals shift the rows after
                    // binding.
                    int pos = holder.getAdapterPosition();
                    // Split mode never sets listar, so the adapter position equals the list index
                    // here.
                    InfoMesas linha = infoMesasList.get(pos);
                    // One unit at the line's unit price (the line total divided by its quantity).
                    Item_a_pagar item_a_pagar = new Item_a_pagar(codCC, 1.0, linha.getValor() / linha.getQuantidade(), linha.getUnidade(),
                            linha.getCodigo_produto(), linha.getDescricao(), 0, linha.getNumero_linha(), null, null, null);
                    // Id 0 lets the database number the row.
                    MesasDatabase.getInstance(context).mesasDao().insert(item_a_pagar);
                    // The unit is stored as an item to pay before the line shrinks.
                    removeItem(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the header shown when listing
        return listar ? infoMesasList.size() + 1 : infoMesasList.size();
    }

    /**
     * Takes one unit off the line: the last unit removes it, otherwise its total drops by one unit
     * price, rounded to cents.
     */
    private void removeItem(int position) {
        InfoMesas linha = infoMesasList.get(position);
        // A quantity of 1 or less removes the line. All rows are refreshed because the positions
        // after it shift.
        if (linha.getQuantidade() - 1 <= 0) {
            infoMesasList.remove(position);
            notifyDataSetChanged();
        } else {
            // The value must change before the quantity, since it divides by the old quantity.
            // Example: 10.00 for 3 units becomes 10.00 − 3.333 = 6.67 for 2 units.
            linha.setValor(Precision.round(linha.getValor() - linha.getValor() / linha.getQuantidade(), 2));
            linha.setQuantidade(linha.getQuantidade() - 1);
            notifyItemChanged(position);
        }
    }
}
