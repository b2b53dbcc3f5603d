/*
 * RecyclerView adapter that shows Contas as table cards. It binds each row to its list entry. Each
 * ContasViewHolder receives the context, the title and the cost-centre code given to the
 * constructor, and fills its own views.
 */
package srw.rest.app.appq4evolution.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import java.util.List;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.models.Contas;
import srw.rest.app.appq4evolution.viewholders.ContasViewHolder;

public class ContasAdapter extends RecyclerView.Adapter<ContasViewHolder> {

   private List<Contas> contasList;
   private Context context;
   /**
    * Passed unchanged to every created holder.
    */
   private String mTitle, mCodCC;

   private String cod_centro_custo;
   private String descricao;

   private Dialog myDialog;
   private RequestQueue requestQueue;

   /**
    * Built once, when the adapter is constructed, from the domain and port held by ApiUrls at that
    * moment.
    */
   private final String URL = ApiUrls.getUrlDeleteMesas(ApiUrls.getDOMINIO(), ApiUrls.getPort());

   public ContasAdapter(Context context, List<Contas> contasList, String mTitle, String mCodCC) {
      this.contasList = contasList;
      this.context = context;
      this.mTitle = mTitle;
      this.mCodCC = mCodCC;
   }

   @NonNull
   @Override
   public ContasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.cardview_mesas, parent, false);
      // The holder receives the title and cost-centre code with the view it uses.
      return new ContasViewHolder(view, context, mTitle, mCodCC);
   }

   @Override
   public void onBindViewHolder(@NonNull final ContasViewHolder holder, int position) {

      // The holder fills its views from the Contas object at this position.
      holder.setTextViews(contasList.get(position));

   }

   @Override
   public int getItemCount() {
      // The row count is the list size at call time, so list changes need a notify call to appear.
      return contasList.size();
   }


}
