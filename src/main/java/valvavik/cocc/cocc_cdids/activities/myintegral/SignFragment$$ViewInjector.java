/*
 * Binds a SignFragment's calender and tvSign fields to their views in the given source through
 * ButterKnife's finder, and reset sets both fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.sign_calender.DatePicker2;

public class SignFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SignFragment target, Object source) {
    View view;
    // Each lookup is required, so a source without this id fails here instead of leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.calender, "field 'calender'");
    target.calender = (DatePicker2) view;
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = (TextView) view;
  }

  public static void reset(SignFragment target) {
    target.calender = null;
    target.tvSign = null;
  }
}
