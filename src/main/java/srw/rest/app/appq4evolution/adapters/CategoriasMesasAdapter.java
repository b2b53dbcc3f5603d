/*
 * RecyclerView adapter that shows Categorias as cards in one of two modes. The nine-argument
 * constructor stores document and cost-centre strings, which every view holder receives. The
 * three-argument constructor sets cameFrom, and true makes binding call setTextViewsFromMenu
 * instead of setTextViews. A shared preference chooses between two card layouts each time a holder
 * is created.
 */
package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.Categorias;
import srw.rest.app.appq4evolution.viewholders.CategoriasMesasViewHolder;

public class CategoriasMesasAdapter extends RecyclerView.Adapter<CategoriasMesasViewHolder> {

   private List<Categorias> categorias;
   private Context context;

   /**
    * Stays false with the nine-argument constructor. With the three-argument constructor the
    * document strings stay null and are passed to holders as null.
    */
   private boolean cameFrom;
   private SharedPreferences sharedPreferences;
   private String conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, mTitle, mTipo;

   public CategoriasMesasAdapter(Context context, List<Categorias> categorias, String conCodCentroCusto, String codDoc, String anoDoc, String numDoc, String mCodCCPrin, String mTitle, String mTipo) {
      this.categorias = categorias;
      this.context = context;
      this.conCodCentroCusto = conCodCentroCusto;
      this.anoDoc = anoDoc;
      this.codDoc = codDoc;
      this.numDoc = numDoc;
      this.mCodCCPrin = mCodCCPrin;
      this.mTitle = mTitle;
      this.mTipo = mTipo;
   }

   public CategoriasMesasAdapter(Context context, List<Categorias> categorias, boolean cameFrom) {
      this.categorias = categorias;
      this.context = context;
      this.cameFrom = cameFrom;
   }

   @NonNull
   @Override
   public CategoriasMesasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

      // The preference is read on every holder creation, so a change reaches only newly created
      // holders, not recycled ones.
      sharedPreferences = context.getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE);
      boolean categoriaImg = sharedPreferences.getBoolean("categoriasImg", false);

      // The no-image layout is the default, and it is replaced by the image card only when
      // "categoriasImg" is true. The flag reads as false when missing.
      View view = LayoutInflater.from(context).inflate(R.layout.cardview_listar_categorias_no_image, parent, false);
      if(categoriaImg)
         view = LayoutInflater.from(context).inflate(R.layout.cardview_categorias, parent, false);

      return new CategoriasMesasViewHolder(view, context, conCodCentroCusto, codDoc, anoDoc, numDoc, mCodCCPrin, mTitle, mTipo);
   }

   @Override
   public void onBindViewHolder(@NonNull CategoriasMesasViewHolder holder, int position) {

   // Chooses which holder method fills the row, based on the constructor that was used.
   if(cameFrom)
         holder.setTextViewsFromMenu(categorias.get(position));
   else
       holder.setTextViews(categorias.get(position));
   }

   @Override
   public int getItemCount() {
      return categorias.size();
   }

   /**
    * Swaps the list without any notify call, so visible rows change only when the adapter is
    * notified or rebinds.
    */
   public void setData(List<Categorias> categoriasList){
      this.categorias = categoriasList;
   }
}
