/*
 * Holds one menu entry's image, title and description views and hands each click on the whole row
 * to a listener set from outside, together with the row's position.
 */
package srw.rest.app.appq4evolution.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import srw.rest.app.appq4evolution.R;
import srw.rest.app.appq4evolution.interfaces.MenuRestItemClickListernerInterface;

public class MenuRestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView mImgView;
    public TextView mTitle, mDes;
    public String mCodDoc,mCodCC;
    MenuRestItemClickListernerInterface itemClickListerner;
    public MenuRestViewHolder(View itemView) {
        super(itemView);

        mImgView = itemView.findViewById(R.id.imageIv);
        mTitle = itemView.findViewById(R.id.titleTv);
        mDes = itemView.findViewById(R.id.descriptionTv);

        //Set ItemClickListerner...
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the row's place in the latest layout. The listener field starts
        // null, so setItemClickListerner must be called before the row can be clicked.
        itemClickListerner.onItemClickListner(v,getLayoutPosition());
    }

    public void setItemClickListerner(MenuRestItemClickListernerInterface itemClickListerner){
        this.itemClickListerner = itemClickListerner;
    }
}
