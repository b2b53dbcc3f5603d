/*
 * Callback contract that reports only the integer position of a clicked list item.
 */
package srw.rest.app.appq4evolution.interfaces;

public interface RecyclerViewItemListener {
    public abstract void onItemClicked(int position);
}
