/*
 * Binds the GifImageView with id loading_bg into LoadingActivity.loadingBg, raising an error that
 * names the field if the layout lacks it; reset sets the field back to null.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.LoadingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_bg, "field 'loadingBg'");
    target.loadingBg = (GifImageView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.LoadingActivity target) {
    target.loadingBg = null;
  }
}
