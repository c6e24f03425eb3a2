/*
 * Binds three views of ShopInfoActivity's layout to its fields and clears them again. inject looks
 * up each id in source with findRequiredView and casts it to the field's type. reset sets the same
 * three fields to null so the activity no longer holds those views.
 */
package valvavik.cocc.cocc_cdids.activities.shopinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class ShopInfoActivity$$ViewInjector {
    public ShopInfoActivity$$ViewInjector() {
    }

    public static void inject(final ButterKnife.Finder finder, ShopInfoActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.iv_head_icon, "field \'ivHeadIcon\'");
        target.ivHeadIcon = (ImageView)view;
        view = finder.findRequiredView(source, R.id.tv_header, "field \'tvHeader\'");
        target.tvHeader = (TextView)view;
        view = finder.findRequiredView(source, R.id.transfer_guide_direction, "field \'Radiogroup\'");
        target.Radiogroup = (RadioGroup)view;
    }

    public static void reset(ShopInfoActivity target) {
        target.ivHeadIcon = null;
        target.tvHeader = null;
        target.Radiogroup = null;
    }
}
