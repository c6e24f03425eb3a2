/*
 * Binds PicLoadingFragment's three view fields from its inflated layout and clears them again:
 * inject looks up each id as a required view, which fails if the id is absent, and casts it; reset
 * nulls the same fields so the destroyed views are not kept.
 */
package valvavik.cocc.cocc_cdids.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class PicLoadingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.fragments.PicLoadingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview, "field 'imageview'");
    target.imageview = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip'");
    target.tvSkip = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tiyan, "field 'tvTiyan'");
    target.tvTiyan = (TextView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.fragments.PicLoadingFragment target) {
    target.imageview = null;
    target.tvSkip = null;
    target.tvTiyan = null;
  }
}
