package valvavik.cocc.cocc_cdids.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the older fragments: the view is the one loadData builds.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view becomes the fragment's root; loadData must not attach it to container,
        // since the fragment manager adds it.
        return loadData(inflater, container);
    }

    protected abstract View loadData(LayoutInflater inflater, ViewGroup container);
}
