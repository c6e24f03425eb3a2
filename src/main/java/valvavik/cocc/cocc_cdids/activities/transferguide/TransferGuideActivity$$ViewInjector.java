/*
 * Binds the annotated view fields of TransferGuideActivity to the views found in a source by
 * resource id, and clears them again. inject uses findRequiredView, which fails with the given
 * field description when a view is missing, then casts each view to its field's type. reset nulls
 * all eight fields so the activity stops holding the views.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class TransferGuideActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TransferGuideActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
        target.ivHeadIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
        target.tvHeader = (TextView) view;
        view = finder.findRequiredView(source, R.id.station_select_radio_group, "field 'RadioGroupLine'");
        target.RadioGroupLine = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.transfer_guide_direction, "field 'RadioGroupDirection'");
        target.RadioGroupDirection = (RadioGroup) view;
        view = finder.findRequiredView(source, R.id.iv_tuli, "field 'tuli'");
        // Kept as a plain View, so no cast is needed.
        target.tuli = view;
        // Same lookup and cast as the others, written without the shared local.
        target.RadioButton_zhengxiang = (RadioButton) finder.findRequiredView(source, R.id.tv_zhengxiang, "field 'RadioButton_zhengxiang'");
        view = finder.findRequiredView(source, R.id.tv_fanxiang, "field 'RadioButton_fanxiang'");
        target.RadioButton_fanxiang = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = (WebView) view;
    }

    public static void reset(TransferGuideActivity target) {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.RadioGroupLine = null;
        target.RadioGroupDirection = null;
        target.tuli = null;
        target.RadioButton_zhengxiang = null;
        target.RadioButton_fanxiang = null;
        target.webview = null;
    }
}
