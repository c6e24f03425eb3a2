/*
 * Binds the views of a LosingBackActivity to its fields and clears them again: inject looks up
 * four views by id in the given source and casts each into the matching field, and reset sets the
 * same four fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.losingback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.dropdownlayout.DropDownMenu;

public class LosingBackActivity$$ViewInjector {
  /**
   * ButterKnife's findRequiredView fails with the quoted field description when an id is missing
   * from the layout, so a renamed id surfaces here rather than as a later null field.
   */
  public static void inject(ButterKnife.Finder finder, final LosingBackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.losing_back_search, "field 'losingBackSearch'");
    target.losingBackSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.losing_back_drop_down, "field 'DropDownMenu'");
    target.DropDownMenu = (DropDownMenu) view;
  }

  /**
   * Clears exactly the fields that inject set.
   */
  public static void reset(LosingBackActivity target) {
    target.losingBackSearch = null;
    target.tvHeader = null;
    target.ivHeadIcon = null;
    target.DropDownMenu = null;
  }
}
