/*
 * Binds the ticket screen's views to its fields, and clears those fields again. inject finds each
 * view by id inside source through the finder, casts it to the field's type and stores it on
 * target. reset sets the same seven fields back to null, so the activity stops holding its views.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class BuyTickets$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.ticks.BuyTickets target, Object source) {
        View view;
        // findRequiredView fails when the id is absent. The quoted field name is the text it
        // reports, so a layout without iv_head_icon names ivHeadIcon in the error.
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view =  finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
        target.ivHome = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_zhengxiang, "field 'tvZhengxiang'");
        target.tvZhengxiang = (RadioButton) view;
        view =finder.findRequiredView(source, R.id.transfer_guide_direction, "field 'transferGuideDirection'");
        target.transferGuideDirection = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.fragment_replace, "field 'fragmentReplace'");
        target.fragmentReplace = (FrameLayout) view;
        // History is stored as a plain View, so a widget of any type with this id fits without a
        // cast.
        view = finder.findRequiredView(source, R.id.history, "field 'History'");
        target.History =view;
    }

    public static void reset(valvavik.cocc.cocc_cdids.activities.ticks.BuyTickets target) {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.ivHome = null;
        target.tvZhengxiang = null;
        target.transferGuideDirection = null;
        target.fragmentReplace = null;
        target.History = null;
    }
}
