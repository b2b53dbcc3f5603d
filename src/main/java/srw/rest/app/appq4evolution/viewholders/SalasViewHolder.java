/*
 * Shows one room as a card and, when the card is tapped, leaves the current screen. An open room
 * opens MesasActivity filtered by the room's type, and a closed room returns to MenuRestActivity.
 * Each bind sets the text and colour, turns the state into "F" or "A", and replaces the click
 * listener, which reads that state when the tap happens.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.MenuRestActivity;
import srw.rest.app.appq4evolution.MesasActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.Salas;

public class SalasViewHolder extends RecyclerView.ViewHolder{

    /**
     * Public and overwritten on every bind with the current room's description and type code.
     */
    public String descricao, codigo_tipo;

    private String estado, mTitle, mCodCCPrin;
    private TextView tvDescricao, tvSaldo, tvAvisos;
    public CardView cardView;
    private ImageView ivMesa;
    private Context context;

    /**
     * The context must be an Activity, because the click handler casts it to one in order to
     * finish it.
     */
    public SalasViewHolder(View itemView, Context ctx, String mTitle, String mCodCCPrin){
        super(itemView);

        context = ctx;
        cardView = itemView.findViewById(R.id.cardViewMesas);
        tvDescricao = itemView.findViewById(R.id.textViewDescricao);
        tvSaldo = itemView.findViewById(R.id.textViewSaldo);
        tvAvisos = itemView.findViewById(R.id.textViewAvisos);
        ivMesa = itemView.findViewById(R.id.imageLogo);

        this.mTitle = mTitle;
        this.mCodCCPrin = mCodCCPrin;
    }

    public void setTextViews(Salas salas) {

        // This colour is always replaced by one of the two branches below, so only those two
        // colours are ever shown.
        cardView.setCardBackgroundColor(Color.parseColor("#903F51B5"));
        descricao = salas.getDescricaoSala();
        codigo_tipo = salas.getCodigo_tipo();
        estado = salas.getEstado();
        tvDescricao.setText(descricao);
        tvAvisos.setVisibility(View.INVISIBLE);

        if(estado.equals("F")) {
            tvSaldo.setText("Fechada");
            cardView.setCardBackgroundColor(Color.parseColor("#0AA3AF"));
        } else {
            tvSaldo.setText("Aberta");
            // Turns every state that is not "F" into "A", so the default case in the click switch
            // is never reached after this bind. A null state throws at equals above.
            estado = "A";
            cardView.setCardBackgroundColor(Color.parseColor("#b0d133"));
        }

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch(estado) {
                    case "A":
                        ((Activity) context).finish();
                        Intent intentSalas = new Intent(context, MesasActivity.class);
                        intentSalas.putExtra("iTitle", mTitle)
                                .putExtra("iCodTipo", salas.getCodigo_tipo())
                                .putExtra("iCodCC", mCodCCPrin);
                        context.startActivity(intentSalas);
                        break;

                    case "F":
                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MenuRestActivity.class));
                        break;

                    default:
                        Toast.makeText(context, "Ocorreu um erro. Tente novamente!", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

}
