/*
 * Finds two required views by id in the given source and assigns them to the shop fragment's list
 * and no-data fields. reset sets both fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ShopinfoFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShopinfoFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_shopinfo, "field 'rlShopinfo'");
        target.rlShopinfo = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNodata'");
        target.tvNodata = (TextView) view;
    }

    /**
     * Clears both fields that inject set.
     */
    public static void reset(ShopinfoFragment target) {
        target.rlShopinfo = null;
        target.tvNodata = null;
    }
}
