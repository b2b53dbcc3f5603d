/*
 * Callback contract that hands a clicked view and its item position to a listener.
 */
package srw.rest.app.appq4evolution.interfaces;

import android.view.View;

public interface MenuRestItemClickListernerInterface {

    void onItemClickListner(View parent, int itemPos);
}
