package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.DetalhesDocumentos;
import srw.rest.app.appq4evolution.viewholders.DetalhesDocumentosViewHolder;

/**
 * Read-only RecyclerView adapter for document detail lines. It inflates one row layout per holder
 * and binds each DetalhesDocumentos entry by position. The list is kept by reference, so changes
 * to it show only after the adapter is notified.
 */
public class DetalhesDocumentosAdapter extends RecyclerView.Adapter<DetalhesDocumentosViewHolder> {

   private List<DetalhesDocumentos> detalhesDocumentosList;
   private Context context;

   public DetalhesDocumentosAdapter(Context context, List<DetalhesDocumentos> detalhesDocumentosList) {
      this.detalhesDocumentosList = detalhesDocumentosList;
      this.context = context;
   }

   @NonNull
   @Override
   public DetalhesDocumentosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.detalhes_documentos_items, parent, false);
      // Unlike the other holders, this holder receives only the view and no context.
      return new DetalhesDocumentosViewHolder(view);
   }

   @Override
   public void onBindViewHolder(@NonNull DetalhesDocumentosViewHolder holder, int position) {

      // The holder fills its views from the entry at this position.
      holder.setTextViews(detalhesDocumentosList.get(position));

   }

   @Override
   public int getItemCount() {
      // The row count is taken from the current list size on each call.
      return detalhesDocumentosList.size();
   }


}
