/*
 * Binds the six collection-screen views from a source onto ActivityCollection's fields, and clears
 * them again. inject looks up each view by its resource id and casts it to the widget type of the
 * matching field. reset nulls the same six fields, dropping the references that inject set.
 */
package valvavik.cocc.cocc_cdids.activities.collection;

import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ActivityCollection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.collection.ActivityCollection target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name goes into that failure message; each cast fails if the layout holds a different widget
    // type.
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadicon'");
    target.ivHeadicon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_inside, "field 'tvInside'");
    target.tvInside = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_outside, "field 'tvOutside'");
    target.tvOutside = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.fragment_replace, "field 'fragmentReplace'");
    target.fragmentReplace = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'radiogroup'");
    target.radiogroup = (android.widget.RadioGroup) view;
  }
  public static void reset(valvavik.cocc.cocc_cdids.activities.collection.ActivityCollection target) {
    target.ivHeadicon = null;
    target.tvHeader = null;
    target.tvInside = null;
    target.tvOutside = null;
    target.fragmentReplace = null;
    target.radiogroup = null;
  }
}
