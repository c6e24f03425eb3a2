package valvavik.cocc.cocc_cdids.activities.shopinfo;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvavik.cocc.cocc_cdids.R;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;

/**
 * The shop-discount tab of ShopInfoActivity. No call of the app serves discounts, so the tab shows
 * the shop-info layout in its empty state. Like the service-network tab, it answers true to the back key when it
 * has nothing to step back through, which is what lets ShopInfoActivity close.
 */
public class ShopDiscountFragmrnt extends Fragment implements FragmentBackHandler {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopinfo, container, false);
        // The empty-state text is shown at once, because no discount data ever arrives.
        view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Always true: this tab has no inner steps to go back through.
        return true;
    }
}
