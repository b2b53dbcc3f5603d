/*
 * Binds one client record to a card in a RecyclerView list. setTextViews copies the eight client
 * fields out of the model into public strings on the holder. It then fills each TextView by
 * passing the matching value through a string resource used as a format pattern, so the label text
 * and where the value sits come from the resources.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.Clientes;

public class ClientesViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    public CardView cardView;
    private TextView tvNome, tvMorada, tvLocal, tvCodPostal, tvCodTerceiro, tvContribuinte, tvTelefone, tvEmail;

    /**
     * Public copies of the last bound client; every setTextViews call replaces them, so they
     * describe the item this holder currently shows.
     */
    public String codigo_terceiro,
            nome,
            morada,
            local,
            codigo_postal,
            num_contribuinte,
            telefone,
            email;

    public ClientesViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;

        cardView = itemView.findViewById(R.id.cardViewClientes);
        tvCodTerceiro = itemView.findViewById(R.id.textViewCodTerceiro);
        tvNome = itemView.findViewById(R.id.textViewNomeCliente);
        tvMorada = itemView.findViewById(R.id.textViewMoradaCliente);
        tvLocal = itemView.findViewById(R.id.textViewLocalCliente);
        tvCodPostal = itemView.findViewById(R.id.textViewCodPostalCliente);
        tvContribuinte = itemView.findViewById(R.id.textViewContribuinteCliente);
        tvTelefone = itemView.findViewById(R.id.textViewTelefoneCliente);
        tvEmail = itemView.findViewById(R.id.textViewEmailCliente);
    }

    public void setTextViews(Clientes clientes) {
        codigo_terceiro = clientes.getCodigo_terceiro();
        nome = clientes.getNome();
        morada = clientes.getMorada();
        local = clientes.getLocal();
        codigo_postal = clientes.getCodigo_postal();
        // num_contribuinte is taken from getNumero_fiscal and telefone from getTelefone_fax.
        num_contribuinte = clientes.getNumero_fiscal();
        telefone = clientes.getTelefone_fax();
        email = clientes.getEmail();

        // String.format uses the default locale. Each resource must hold a specifier that accepts
        // the value, such as %s: with no specifier the value is dropped, and with a mismatched
        // one, such as %d, an exception is thrown.
        tvCodTerceiro.setText(String.format(context.getString(R.string.codigo_terceiro), codigo_terceiro));
        tvNome.setText(String.format(context.getString(R.string.nome_cliente), nome));
        tvMorada.setText(String.format(context.getString(R.string.morada_cliente), morada));
        tvLocal.setText(String.format(context.getString(R.string.local_cliente), local));
        tvCodPostal.setText(String.format(context.getString(R.string.codigopostal_cliente), codigo_postal));
        tvContribuinte.setText(String.format(context.getString(R.string.contribuinte_cliente), num_contribuinte));
        tvTelefone.setText(String.format(context.getString(R.string.telefone_cliente), telefone));
        tvEmail.setText(String.format(context.getString(R.string.email_cliente), email));
    }
}
