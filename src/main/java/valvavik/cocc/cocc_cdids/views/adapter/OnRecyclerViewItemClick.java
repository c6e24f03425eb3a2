/*
 * Callback for a tapped row, given its view and adapter position.
 */
package valvavik.cocc.cocc_cdids.views.adapter;

import android.view.View;

public interface OnRecyclerViewItemClick {
    public void onItemRecyclerViewItemClicked(View view, int position);
}
