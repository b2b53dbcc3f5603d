/*
 * Binds one category card in a RecyclerView list and turns taps on it into navigation. The
 * constructor picks which card view to use from the "categoriasImg" flag in the
 * "outras_definicoes" preferences. It also keeps the seven strings it receives, which are passed
 * on when a card is tapped. setTextViews swaps the catalogue fragment for a product list or a
 * subcategory list. setTextViewsFromMenu opens SubCategoriasMesasActivity on a tap and an edit
 * popup on a long press. Every tap or long press first saves the chosen category code and
 * description in the "categorias" preferences.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import srw.rest.app.appq4evolution.EditarCategoriasActivity;
import srw.rest.app.appq4evolution.ListarProdutosFragment;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.SubCategoriasFragment;
import srw.rest.app.appq4evolution.SubCategoriasMesasActivity;
import srw.rest.app.appq4evolution.models.Categorias;

public class CategoriasMesasViewHolder extends RecyclerView.ViewHolder
{
    private CardView cardView;
    private TextView tvDescricao;
    private ImageView ivCategoria;
    private Context context;
    private String conCodCentroCusto, codDoc, anoDoc, numDoc, mTitle, mCodCCPrin, mTipo;
    private Dialog myDialog;

    public CategoriasMesasViewHolder(View itemView, Context context, String iCodCentroCusto, String iCodDoc, String iDocAno, String iDocNum, String iCodCCPrin, String iTitle, String iCodTipo) {
        super(itemView);
        this.context = context;

        SharedPreferences outrasDefinicoes = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean categoriasImg = outrasDefinicoes.getBoolean("categoriasImg", false);
        if(categoriasImg)
        {
            // Which card gets the listeners depends on the layout the adapter inflated. With
            // categoriasImg on, that layout must contain cardViewCategoriasProdutos; otherwise it
            // must contain cardViewCategoriasProdutosNoImage, or cardView ends up null.
            cardView = itemView.findViewById(R.id.cardViewCategoriasProdutos);
        }
        else {
            cardView = itemView.findViewById(R.id.cardViewCategoriasProdutosNoImage);
        }
        tvDescricao = itemView.findViewById(R.id.textViewDescricaoCategoria);
        ivCategoria = itemView.findViewById(R.id.imageViewCategoria);
        conCodCentroCusto = iCodCentroCusto;
        anoDoc = iDocAno;
        codDoc = iCodDoc;
        numDoc = iDocNum;
        mCodCCPrin = iCodCCPrin;
        mTitle = iTitle;
        mTipo = iCodTipo;
    }

    /**
     * Re-reads the preference on each bind, so the image is decoded only while categoriasImg is
     * on. With it off, ivCategoria is left untouched, and in a recycled holder it keeps the image
     * it showed before.
     */
    public void setTextViews(Categorias categorias) {
        SharedPreferences outrasDefinicoes = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
        boolean categoriasImg = outrasDefinicoes.getBoolean("categoriasImg", false);
        if(categoriasImg) {
            byte[] imgByte = categorias.getImagem_pequena();
            // decodeByteArray returns null when the bytes are not an image, which leaves the
            // ImageView empty; a null array throws here instead.
            Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            ivCategoria.setImageBitmap(bmp);
        }
        tvDescricao.setText(categorias.getDescricao());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("categorias", Context.MODE_PRIVATE).edit();
                // Category codes are stored as two characters: a one-character code such as "5" is
                // stored as "05", while "12" is stored unchanged.
                if((categorias.getCodigo_produto()+"").length()<2) {
                    editor.putString("cod_categoria", "0"+categorias.getCodigo_produto());
                }
                else {
                    editor.putString("cod_categoria", categorias.getCodigo_produto()+"");
                }
                editor.putString("descricao", categorias.getDescricao().replace("", ""));
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // any reader in this process sees the new category straight away.
                editor.apply();

                // Codes "00" and "01" open the product list directly, and every other code opens
                // the subcategory list. Each fragment gets the same seven strings as arguments.
                if(categorias.getCodigo_produto().equals("00"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("iCodCC", conCodCentroCusto);
                    bundle.putString("iCodDoc", codDoc);
                    bundle.putString("iDocAno", anoDoc);
                    bundle.putString("iDocNum", numDoc);
                    bundle.putString("iCodCCPrin", mCodCCPrin);
                    bundle.putString("iTitle", mTitle);
                    bundle.putString("iCodTipo", mTipo);

                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new ListarProdutosFragment();
                    myFragment.setArguments(bundle);
                    // The fragment replaces the content of fragmentLayoutCatalogo, and the
                    // transaction goes on the back stack, so Back returns to the category list.
                    // The cast requires v.getContext() to be an AppCompatActivity.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutCatalogo, myFragment).addToBackStack(null).commit();
                }
                if(categorias.getCodigo_produto().equals("01"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("iCodCC", conCodCentroCusto);
                    bundle.putString("iCodDoc", codDoc);
                    bundle.putString("iDocAno", anoDoc);
                    bundle.putString("iDocNum", numDoc);
                    bundle.putString("iCodCCPrin", mCodCCPrin);
                    bundle.putString("iTitle", mTitle);
                    bundle.putString("iCodTipo", mTipo);

                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment myFragment = new ListarProdutosFragment();
                    myFragment.setArguments(bundle);
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutCatalogo, myFragment).addToBackStack(null).commit();
                }
                else
                {
                    // For "00", the first block has already run, and this else is still reached
                    // because the code is not "01"; this check keeps a second transaction from
                    // being committed.
                    if(!categorias.getCodigo_produto().equals("00") && !categorias.getCodigo_produto().equals("01")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("iCodCC", conCodCentroCusto);
                        bundle.putString("iCodDoc", codDoc);
                        bundle.putString("iDocAno", anoDoc);
                        bundle.putString("iDocNum", numDoc);
                        bundle.putString("iCodCCPrin", mCodCCPrin);
                        bundle.putString("iTitle", mTitle);
                        bundle.putString("iCodTipo", mTipo);

                        AppCompatActivity activity = (AppCompatActivity) v.getContext();
                        Fragment myFragment = new SubCategoriasFragment();
                        myFragment.setArguments(bundle);
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayoutCatalogo, myFragment).addToBackStack(null).commit();
                    }
                }
            }
        });
    }

    /**
     * Unlike setTextViews, this always decodes the small image, so getImagem_pequena must not
     * return null here. A new Dialog is made on each bind and is used by the long-press popup.
     */
    public void setTextViewsFromMenu(Categorias categorias) {
        byte[] imgByte = categorias.getImagem_pequena();
        Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        ivCategoria.setImageBitmap(bmp);
        myDialog = new Dialog(context);
        tvDescricao.setText(categorias.getDescricao());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("categorias", Context.MODE_PRIVATE).edit();
                if((categorias.getCodigo_produto()+"").length()<2) {
                    editor.putString("cod_categoria", "0"+categorias.getCodigo_produto());
                }
                else {
                    editor.putString("cod_categoria", categorias.getCodigo_produto()+"");
                }
                editor.putString("descricao", categorias.getDescricao().replace("", ""));
                editor.apply();

                // Only four of the kept strings go to SubCategoriasMesasActivity; mTitle,
                // mCodCCPrin and mTipo are not passed.
                Intent intent = new Intent(context, SubCategoriasMesasActivity.class);
                intent.putExtra("iCodCC", conCodCentroCusto);
                intent.putExtra("iCodDoc", codDoc);
                intent.putExtra("iDocAno", anoDoc);
                intent.putExtra("iDocNum", numDoc);
                context.startActivity(intent);
            }
        });

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press saves the same category values as a tap before it shows the
                // popup, so they are already stored when Editar is chosen.
                SharedPreferences.Editor editor = context.getSharedPreferences("categorias", Context.MODE_PRIVATE).edit();
                if((categorias.getCodigo_produto()+"").length()<2) {
                    editor.putString("cod_categoria", "0"+categorias.getCodigo_produto());
                }
                else {
                    editor.putString("cod_categoria", categorias.getCodigo_produto()+"");
                }
                editor.putString("descricao", categorias.getDescricao().replace("", ""));
                editor.apply();
                ShowPopup();
                // Returning true consumes the long press, so releasing the finger does not also
                // run the click listener above.
                return true;
            }
        });
    }

    /**
     * Sets the popup layout again on each call and wires its Editar item to open
     * EditarCategoriasActivity and then close the dialog.
     */
    private void ShowPopup() {
        myDialog.setContentView(R.layout.menu_items_categorias);

        TextView textViewEditar;

        textViewEditar = myDialog.findViewById(R.id.textViewEditar);

        textViewEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EditarCategoriasActivity.class));
                myDialog.dismiss();
            }
        });

        // The window background is made transparent so that only the layout's own drawing shows;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
}
