package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.models.Documentos;
import srw.rest.app.appq4evolution.viewholders.DocumentosViewHolder;

/**
 * Read-only RecyclerView adapter that shows Documentos as cards. It inflates the documents card
 * layout and gives each holder the context. Binding passes the entry at each position to the
 * holder's setTextViews.
 */
public class DocumentosAdapter extends RecyclerView.Adapter<DocumentosViewHolder> {

   private List<Documentos> documentosList;
   private Context context;

   public DocumentosAdapter(Context context, List<Documentos> documentosList) {
      this.documentosList = documentosList;
      this.context = context;
   }

   @NonNull
   @Override
   public DocumentosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.cardview_documentos, parent, false);
      // The holder receives the context along with its view.
      return new DocumentosViewHolder(view, context);
   }

   @Override
   public void onBindViewHolder(@NonNull final DocumentosViewHolder holder, int position) {
      // The holder fills its views from the Documentos entry at this position.
      holder.setTextViews(documentosList.get(position));
   }

   @Override
   public int getItemCount() {
      // The row count follows the list held by reference, so changes to it show after the adapter
      // is notified.
      return documentosList.size();
   }


}
