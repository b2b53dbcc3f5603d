/*
 * Shows one subcategory as a card with two different click behaviours. In the catalogue flow,
 * setTextViews opens ListarProdutosFragment inside the current screen and passes it the document
 * key and table data given to the constructor. In the menu flow, setTextViewsFromMenu starts
 * ListarProdutosActivity. Both first save the chosen subcategory code, padded to two characters,
 * and its description in the "categorias" preferences. The "subcategoriasImg" setting decides
 * which card view is used and whether setTextViews shows an image.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.ListarProdutosActivity;
import srw.rest.app.appq4evolution.ListarProdutosFragment;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.SubCategorias;

public class SubCategoriasMesasViewHolder extends RecyclerView.ViewHolder{

    private TextView tvDescricao;
    private CardView cardView;
    private Context context;
    private ImageView ivCategoria;
    private Dialog myDialog;
    /**
     * Document key and table context, fixed at construction and used only as the fragment's
     * arguments.
     */
    private String codDoc, numDoc, conCodCentroCusto, anoDoc, mCodCCPrin, mTitle, mTipo;

    public SubCategoriasMesasViewHolder(View itemView, Context ctx, String codCentroCusto, String codigoDoc, String anoDoc, String numeroDoc, String codCCPrin, String mTitle, String mTipo){
        super(itemView);

        context = ctx;

        // This setting is read here to choose the card and read again at each bind to decide
        // whether to decode the image. A change in between makes the two choices disagree.
        SharedPreferences preferences = ctx.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean subcategoriasImg = preferences.getBoolean("subcategoriasImg", false);

        if (subcategoriasImg) {
            cardView = itemView.findViewById(R.id.cardViewSubCategoriasProdutos);
        } else {
            cardView = itemView.findViewById(R.id.cardViewSubCategoriasProdutosNoImage);
        }

        tvDescricao = itemView.findViewById(R.id.textViewDescricaoSubCategoria);
        ivCategoria = itemView.findViewById(R.id.imageViewSubCategoria);
        conCodCentroCusto = codCentroCusto;
        this.anoDoc = anoDoc;
        this.codDoc = codigoDoc;
        this.numDoc = numeroDoc;
        this.mCodCCPrin = codCCPrin;
        this.mTitle = mTitle;
        this.mTipo = mTipo;
    }

    public void setTextViews(SubCategorias subCategorias) {
        SharedPreferences preferences = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean subcategoriasImg = preferences.getBoolean("subcategoriasImg", false);

        // With the setting off, the image is never decoded and the image view keeps whatever it
        // already held.
        if (subcategoriasImg) {
            byte[] imagem_pequena = subCategorias.getImagem_pequena();
            Bitmap bm = BitmapFactory.decodeByteArray(imagem_pequena, 0, imagem_pequena.length);
            ivCategoria.setImageBitmap(bm);
        }

        tvDescricao.setText(subCategorias.getDescricao());

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                SharedPreferences preferences = context.getSharedPreferences("categorias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Pads one-character codes to two: 5 is stored as "05", while 12 and longer codes
                // are stored as they are. Joining with "" works whatever type the getter returns.
                if((subCategorias.getCodigo_subcategoria() + "").length() < 2) {
                    editor.putString("cod_categoria", "0" + subCategorias.getCodigo_subcategoria());
                } else {
                    editor.putString("cod_categoria", subCategorias.getCodigo_subcategoria() + "");
                }
                editor.putString("descricao", subCategorias.getDescricao().replace("", ""));
                editor.apply();

                Bundle bundle = new Bundle();
                bundle.putString("iCodCC", conCodCentroCusto);
                bundle.putString("iCodDoc", codDoc);
                bundle.putString("iDocAno", anoDoc);
                bundle.putString("iDocNum", numDoc);
                bundle.putString("iTitle", mTitle);
                bundle.putString("iCodCCPrin", mCodCCPrin);
                bundle.putString("iCodTipo", mTipo);

                // Takes the activity from the view's context and expects an AppCompatActivity; any
                // other context throws ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment fragment = new ListarProdutosFragment();
                fragment.setArguments(bundle);
                // Replaces the fragmentLayoutCatalogo container, and the back-stack entry lets
                // Back return to the subcategory list.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutCatalogo, fragment).addToBackStack(null).commit();

            }
        });
    }

    /**
     * Used from the menu flow: it always decodes the image, whatever the subcategoriasImg setting
     * says, so a null image array throws here.
     */
    public void setTextViewsFromMenu(SubCategorias subCategorias) {

        byte[] imagem_pequena = subCategorias.getImagem_pequena();
        Bitmap bm = BitmapFactory.decodeByteArray(imagem_pequena, 0, imagem_pequena.length);
        ivCategoria.setImageBitmap(bm);

        myDialog = new Dialog(context);
        tvDescricao.setText(subCategorias.getDescricao());

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SharedPreferences preferences = context.getSharedPreferences("categorias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Uses the same two-character padding as the catalogue flow: 7 becomes "07".
                if((subCategorias.getCodigo_subcategoria() + "").length() < 2) {
                    editor.putString("cod_categoria", "0" + subCategorias.getCodigo_subcategoria());
                } else {
                    editor.putString("cod_categoria", subCategorias.getCodigo_subcategoria() + "");
                }
                editor.putString("descricao", subCategorias.getDescricao().replace("", ""));
                editor.apply();

                // No extras are attached; the selection recorded by this handler is only what was
                // written to the preferences above.
                Intent intentProdutos = new Intent(context, ListarProdutosActivity.class);
                context.startActivity(intentProdutos);
            }
        });
    }

}
