/*
 * Shows the main menu entries as rows with a title and a bitmap, and turns a tap into navigation.
 * Before choosing a screen, the tap clears "verificacao" in the "Restaurante" preferences and sets
 * "opção" to "não_produto" in "produtoOpção". The entry's title then picks the destination
 * activity and decides which of its title, codCC and codDoc go along as extras.
 */
package srw.rest.app.appq4evolution.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import srw.rest.app.appq4evolution.ContasActivity;
import srw.rest.app.appq4evolution.EcashAdministration;
import srw.rest.app.appq4evolution.MesasActivity;
import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.SalasActivity;
import srw.rest.app.appq4evolution.interfaces.MenuRestItemClickListernerInterface;
import srw.rest.app.appq4evolution.models.Menu;
import srw.rest.app.appq4evolution.viewholders.MenuRestViewHolder;

public class MenuRestAdapter extends RecyclerView.Adapter<MenuRestViewHolder> {
    ArrayList<Menu> menuItens;
    Context context;

    public MenuRestAdapter(Context context, ArrayList<Menu> menuItens){
        this.context = context;
        this.menuItens = menuItens;
    }

    @NonNull
    @Override
    public MenuRestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so it is not attached here; the holder owns the
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_rest,null);
        return new MenuRestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuRestViewHolder holder,  int position) {
        holder.mTitle.setText(menuItens.get(position).getTitle());
        // The description view also shows the title.
        holder.mDes.setText(menuItens.get(position).getTitle());

        holder.mImgView.setImageBitmap(menuItens.get(position).getImg2());

        // The codes are stored on the holder for its own use; the click handler below reads them
        // from the list instead.
        holder.mCodCC = menuItens.get(position).getCodCC();
        holder.mCodDoc = menuItens.get(position).getCodDoc();

        //handle item click listner, on cardview
        holder.setItemClickListerner(new MenuRestItemClickListernerInterface() {
            @Override
            public void onItemClickListner(View v, int pos) {
                //getting title and codes of the clicked row
                String title = menuItens.get(pos).getTitle();
                String codCC = menuItens.get(pos).getCodCC();
                String codDoc = menuItens.get(pos).getCodDoc();

                SharedPreferences sharedPreferences = context.getSharedPreferences("Restaurante", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The value is cleared on every tap, so only the "Restaurante" case below leaves
                // one stored.
                editor.putString("verificacao", "");
                editor.apply();

                SharedPreferences sharedPreferences1 = context.getSharedPreferences("produtoOpção", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putString("opção", "não_produto");
                editor1.apply();

                switch (menuItens.get(pos).getTitle()) {
                    case "Restaurante":
                        // The same editor is used again after apply; this second apply replaces
                        // the cleared value with the entry's codCC.
                        editor.putString("verificacao", codCC);
                        editor.apply();

                        Intent intent = new Intent(context, SalasActivity.class);
                        intent.putExtra("iTitle", title);
                        intent.putExtra("iCodCC", codCC);
                        context.startActivity(intent);
                        break;
                    // An entry with an empty title opens MesasActivity with its title, codCC and
                    // codDoc.
                    case "":
                        Intent intent1 = new Intent(context, MesasActivity.class);
                        intent1.putExtra("iTitle", title);
                        intent1.putExtra("iCodCC", codCC);
                        intent1.putExtra("iCodDoc", codDoc);
                        context.startActivity(intent1);
                        break;
                    case "Ecash":
                        // Ecash opens its screen without any extras.
                        Intent intent2 = new Intent(context, EcashAdministration.class);
                        context.startActivity(intent2);
                        break;
                    // Every other title opens ContasActivity with all three extras.
                    default:
                        Intent intent3 = new Intent(context, ContasActivity.class);
                        intent3.putExtra("iTitle", title);
                        intent3.putExtra("iCodCC", codCC);
                        intent3.putExtra("iCodDoc", codDoc);
                        context.startActivity(intent3);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItens.size();
    }
}
