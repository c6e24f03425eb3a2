/*
 * Finds three required views by id in the given source and assigns them to the matching fields of
 * the fragment, casting each one to its widget type. reset sets the same three fields back to
 * null.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FirstAndLastBusFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FirstAndLastBusFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_fltime, "field 'rlFltime'");
        target.rlFltime = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.rl_limit, "field 'rlLimt'");
        target.rlLimt = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.tv_tag, "field 'tag'");
        target.tag = (TextView) view;
    }

    /**
     * Clears each field that inject set, so the fragment keeps no references to the old view tree.
     */
    public static void reset(FirstAndLastBusFragment target) {
        target.rlFltime = null;
        target.rlLimt = null;
        target.tag = null;
    }
}
