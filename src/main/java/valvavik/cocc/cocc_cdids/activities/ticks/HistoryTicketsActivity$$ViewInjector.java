/*
 * Binds the history screen's header views, two direction radio buttons and their group to the
 * activity's fields, and clears them in reset. inject looks up each id inside source, casts the
 * view to the field's type and assigns it. reset nulls all six fields, so the activity no longer
 * references its views.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class HistoryTicketsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.ticks.HistoryTicketsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view =  finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
        target.ivHome = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_zhengxiang, "field 'tvZhengxiang'");
        target.tvZhengxiang = (RadioButton) view;
        // This lookup is required like the others, so the history layout must contain tv_fanxiang
        // or injection fails with a message naming tvFanxiang.
        view = finder.findRequiredView(source, R.id.tv_fanxiang, "field 'tvFanxiang'");
        target.tvFanxiang = (RadioButton) view;
        view =finder.findRequiredView(source, R.id.transfer_guide_direction, "field 'transferGuideDirection'");
        target.transferGuideDirection = (RadioGroup) view;
    }

    public static void reset(valvavik.cocc.cocc_cdids.activities.ticks.HistoryTicketsActivity target) {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.ivHome = null;
        target.tvZhengxiang = null;
        target.tvFanxiang = null;
        target.transferGuideDirection = null;
    }
}
