/*
 * Binds one account document to a card in a RecyclerView list and decides where a tap leads.
 * setTextViews stores the document's fields on the holder, then colours and labels the card from
 * its state: "F" shows it as closed, and any other state is shown as open and rewritten to "A".
 * The click listener switches on that rewritten state. It finishes the current activity and opens
 * InfoContasV2Activity for an open document or MenuRestActivity for a closed one. The context
 * given to the constructor has to be an Activity, because the listener casts it to call finish.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.InfoContasV2Activity;
import srw.rest.app.appq4evolution.MenuRestActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.Contas;

public class ContasViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public CardView cardView;
    private TextView tvDocNome, tvDescricao, tvAvisos, tvSaldo;

    public String anodoc, doccod, numdoc, codigo_centro_custo, descricao, doc_nome, mTitle;
    private String estado, mensagens, saldo, mCodCC;
    private ImageView ivMesa;

    /**
     * mTitle selects the Take-Away layout in setTextViews and is passed on as iTitle;
     * iCodCentroCusto is passed on as iCodCCPrin.
     */
    public ContasViewHolder(@NonNull View itemView, Context context, String iTitle, String iCodCentroCusto) {
        super(itemView);
        this.context = context;

        cardView = itemView.findViewById(R.id.cardViewMesas);
        tvDocNome = itemView.findViewById(R.id.textViewDocNome);
        tvDescricao = itemView.findViewById(R.id.textViewDescricao);
        tvSaldo = itemView.findViewById(R.id.textViewSaldo);
        tvAvisos = itemView.findViewById(R.id.textViewAvisos);
        mTitle = iTitle;
        mCodCC = iCodCentroCusto;
    }

    public void setTextViews(Contas contas) {
        cardView.setCardBackgroundColor(Color.parseColor("#903F51B5"));

        doc_nome = contas.getNomeDoc();
        anodoc = contas.getAnoDoc();
        doccod = contas.getCodDoc();
        numdoc = contas.getNumDoc();
        estado = contas.getEstado();
        codigo_centro_custo = contas.getCodigo_centro_custo();
        descricao = contas.getDescricao();
        mensagens = contas.getMensagens();
        saldo = contas.getSaldo();

        tvDocNome.setText(doc_nome);
        tvDescricao.setText(descricao);

        // Order matters: a closed document shows "Fechada" even under the Take-Away title, and
        // only open documents get the Take-Away layout. estado.equals throws if the model has no
        // state.
        if(estado.equals("F")) {
            tvSaldo.setText("Fechada");
            cardView.setCardBackgroundColor(Color.parseColor("#0AA3AF"));
            tvAvisos.setVisibility(View.INVISIBLE);
        }
        else if(mTitle.equals("Take-Away")) {
            // In Take-Away mode the saldo view shows the messages at text size 20, and the avisos
            // view, made visible, shows the balance.
            tvSaldo.setText(mensagens);
            tvSaldo.setTextSize(20);
            tvAvisos.setText(saldo);
            tvAvisos.setVisibility(View.VISIBLE);
            // Rewriting the state to "A" means the click listener below sees only "A" or "F" for
            // this item.
            estado = "A";
            cardView.setCardBackgroundColor(Color.parseColor("#b0d133"));
        }
        else {
            tvSaldo.setText("Aberta");
            estado = "A";
            cardView.setCardBackgroundColor(Color.parseColor("#b0d133"));
            tvAvisos.setVisibility(View.INVISIBLE);
        }

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // estado is read when the card is clicked, so it belongs to the item most recently
                // bound to this holder. Both cases finish the hosting activity before starting the
                // next screen.
                switch (estado) {
                    case "A":
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, InfoContasV2Activity.class);

                        intent.putExtra("iTitle", mTitle);
                        // The extras are read from the bound model at click time, with the
                        // holder's own cost centre added as iCodCCPrin.
                        intent.putExtra("iCodCC", contas.getCodigo_centro_custo());
                        intent.putExtra("iCodDoc", contas.getCodDoc());
                        intent.putExtra("iDocAno", contas.getAnoDoc());
                        intent.putExtra("iDocNum", contas.getNumDoc());
                        intent.putExtra("iCodCCPrin", mCodCC);

                        context.startActivity(intent);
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

    /**
     * Toggles tvAvisos between visible and invisible every 1.5 seconds, without end. A new thread
     * sleeps, then posts the toggle to the Handler, which runs it on the looper of the thread that
     * called this method. The posted task then calls blinkTextView again from that same thread.
     */
    private void blinkTextView() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored, and the toggle is posted at once.
                    Thread.sleep(1500);
                } catch (Exception e) {}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(tvAvisos.getVisibility() == View.VISIBLE){
                            tvAvisos.setVisibility(View.INVISIBLE);
                        } else {
                            tvAvisos.setVisibility(View.VISIBLE);
                        }
                        blinkTextView();
                    }
                });
            }
        }).start();
    }
}
