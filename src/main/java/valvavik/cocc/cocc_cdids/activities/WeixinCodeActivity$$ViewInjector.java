/*
 * Binds and clears WeixinCodeActivity's single image field; findRequiredView fails with the given
 * field name when the source has no view with that ID.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class WeixinCodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.WeixinCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_qrbar, "field 'image_qrbar'");
    target.image_qrbar = (ImageView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.WeixinCodeActivity target) {
    target.image_qrbar = null;
  }
}
