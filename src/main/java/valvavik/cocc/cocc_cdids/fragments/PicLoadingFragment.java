/*
 * Shows one loading GIF, given as a URL or asset path in the "key" argument, and offers a way on
 * to LoadingActivity. For the loading_03 asset the tiyan button is shown and skip is hidden; for
 * any other non-empty path it is the reverse. Both buttons start LoadingActivity and finish the
 * host activity.
 */
package valvavik.cocc.cocc_cdids.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.LoadingActivity;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A simple {@link Fragment} subclass.
 */
public class PicLoadingFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.imageview)
    ImageView imageview;
    @InjectView(R.id.tv_skip)
    TextView tvSkip;
    @InjectView(R.id.tv_tiyan)
    TextView tvTiyan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_loading, container, false);
        ButterKnife.inject(this, view);
        // getArguments must not be null, so the fragment has to be created with an arguments
        // Bundle; a missing key falls back to an empty string.
        String str = getArguments().getString("key","");
        // With an empty path nothing loads and both buttons keep the visibility from the layout.
        if ( !StringUtil.isEmpty(str) ){
            // DATA caching keeps the original GIF bytes; dontAnimate stops a crossfade from
            // replacing the GIF drawable.
            Glide.with(getContext()).asGif().load(str).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().into(imageview);
            // Exact string match, so any other spelling of the same asset shows skip instead.
            if ( str.equals("file:///android_asset/loading_03.gif") ){
                tvTiyan.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.GONE);
            }else {
                tvTiyan.setVisibility(View.GONE);
                tvSkip.setVisibility(View.VISIBLE);
            }
        }
        tvSkip.setOnClickListener(this);
        tvTiyan.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references injected in onCreateView, since the fragment can outlive its
        // view.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tiyan:
                startActivity(new Intent(getContext(), LoadingActivity.class));
                getActivity().finish();
                break;
            case R.id.tv_skip:
                startActivity(new Intent(getContext(), LoadingActivity.class));
                getActivity().finish();
                break;
        }
    }
}
