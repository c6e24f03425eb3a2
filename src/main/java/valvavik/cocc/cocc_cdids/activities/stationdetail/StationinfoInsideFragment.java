/*
 * Shows a station's 3D pictures and four tabbed information pages for the Station passed in
 * through setData. onCreateView injects the views and then runs initView, initData and
 * initListener in that order. The four TextViews act as tabs kept in step with the ViewPager: a
 * tab click or a swipe moves the highlight from textViews[index] to the new position. A picture
 * click opens BigImageActivity with the picture URL list, a start position and the URL of a large
 * image built from the station's pinyin.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BigImageActivity;
import valvavik.cocc.cocc_cdids.adapters.StationInfoInsideFragmentAdapter;
import valvavik.cocc.cocc_cdids.beans.ImportantStationPicNum;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :车站信息-车内信息fragment
 */

public class StationinfoInsideFragment extends Fragment implements View.OnClickListener,OnBannerClickListener {
    @InjectView(R.id.iv_3d)
    Banner iv3d;
    @InjectView(R.id.tv_fist_lastbus)
    TextView tvFistLastbus;
    @InjectView(R.id.tv_translate_guid)
    TextView tvTranslateGuid;
    @InjectView(R.id.tv_facilitiy_guid)
    TextView tvFacilitiyGuid;
    @InjectView(R.id.tv_shopinfo)
    TextView tvShopinfo;
    @InjectView(R.id.cv_inside)
    ViewPager cvInside;
    @InjectView(R.id.iv_image_3d)
    ImageView ivImage3d;

    private Station station;
    private Context context;
    /**
     * Tabs in page order; ViewPager positions are used directly as indexes into this four-entry
     * array.
     */
    private TextView[] textViews;
    /**
     * One picture URL per picture of the station, numbered from 1 in the file name.
     */
    private ArrayList<String> urlList;

    /**
     * Must be called before the view is created, since initView reads the station; with no station
     * the page adapter receives null and no picture is loaded.
     */
    public void setData(Station station) {
        this.station = station;
    }

    /**
     * Position of the highlighted tab; it starts at 0, matching the first tab, which initView
     * marks as selected.
     */
    int index = 0;
    int picNum = 1;//默认有一张图片在车内。
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stationinfo_inside, container, false);
        ButterKnife.inject(this, view);
        context = getContext();
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        StationInfoInsideFragmentAdapter infoInsideFragmentAdapter = new StationInfoInsideFragmentAdapter(getChildFragmentManager(), station);
        cvInside.setOffscreenPageLimit(1);
        cvInside.setAdapter(infoInsideFragmentAdapter);
        //轮播图
        urlList = new ArrayList<>();
        Gson gson = new Gson();
        // A fixed table of station names with their picture counts of 4 or 3; stations not in it
        // keep the default of one picture.
        ImportantStationPicNum importantStationPicNum = gson.fromJson("{\"list\":[{\"stationName\":\"中医大省医院\",\"picNum\":4},{\"stationName\":\"市二医院\",\"picNum\":4},{\"stationName\":\"文化宫\",\"picNum\":4},{\"stationName\":\"骡马市\",\"picNum\":4},{\"stationName\":\"槐树店\",\"picNum\":4},{\"stationName\":\"火车北站\",\"picNum\":4},{\"stationName\":\"火车南站\",\"picNum\":3},{\"stationName\":\"太平园\",\"picNum\":4},{\"stationName\":\"驷马桥\",\"picNum\":4},{\"stationName\":\"天府广场\",\"picNum\":4}]}", ImportantStationPicNum.class);
        List<ImportantStationPicNum.ListBean> list = importantStationPicNum.getList();
        if (station != null) {
            for (ImportantStationPicNum.ListBean listBean : list) {
                // Matches on getName, or on getAppName when the name is empty; if several entries
                // matched, the last one would set picNum.
                if (listBean.getStationName().equals(StringUtil.isEmpty(station.getName()) ? station.getAppName() : station.getName())) {
                    picNum = listBean.getPicNum();
                }
            }

            for (int i = 0; i < picNum; i++) {
                // With picNum 4, this adds four image names ending _1 to _4 after the station's
                // pinyin.
                urlList.add(Constant.server("http://photo-server.example:10080/file/getimage/3DPhoto/" + station.getPinyin() + "_" + (i + 1) + ".png"));
            }

        }
        // With a null station, urlList stays empty while picNum is still 1, so the single image
        // is skipped.
        if (picNum > 1) {
            // More than one picture uses the banner with the Glide loader below and hides the
            // single ImageView.
            iv3d.setBannerStyle(1);
            iv3d.setVisibility(View.VISIBLE);
            ivImage3d.setVisibility(View.GONE);
            iv3d.setImages(urlList);
            iv3d.setImageLoader(new GlideImageLoader());
            iv3d.start();
        } else if (picNum == 1 && !urlList.isEmpty()) {
            iv3d.setVisibility(View.GONE);
            ivImage3d.setVisibility(View.VISIBLE);
            Glide.with(this).load(urlList.get(0)).override(1000, 800).placeholder(R.mipmap.pic_loading).error(R.mipmap.loading_error).fitCenter().into(ivImage3d);
            ivImage3d.setOnClickListener(this);
        }

        // Measures the banner with unspecified sizes only to log its natural width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv3d.measure(w, h);
        int width = iv3d.getMeasuredWidth();
        int height = iv3d.getMeasuredHeight();
        Log.i("TAG", "banner的宽和高:" + width + "," + height);
        //为TextView数组赋值
        textViews = new TextView[4];
        textViews[0] = tvFistLastbus;
        textViews[1] = tvTranslateGuid;
        textViews[2] = tvFacilitiyGuid;
        textViews[3] = tvShopinfo;

        tvFistLastbus.setSelected(true);

    }

    private void initData() {


    }

    private void initListener() {
        tvFistLastbus.setOnClickListener(this);
        tvTranslateGuid.setOnClickListener(this);
        tvFacilitiyGuid.setOnClickListener(this);
        tvShopinfo.setOnClickListener(this);
        iv3d.setOnBannerClickListener(this);

        cvInside.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe updates the highlight the same way switchPage does, so clicks and swipes
                // keep index in step with the shown page.
                textViews[index].setSelected(false);
                textViews[i].setSelected(true);
                index = i;
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields through the generated injector's reset.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {
            //3D图片的点击事件
            case R.id.iv_image_3d:
                intent = new Intent(context, BigImageActivity.class);
                // The single picture always opens at position 0, with the large image name ending
                // _big_1.
                intent.putExtra("position", 0);
                intent.putStringArrayListExtra("list", urlList);
                intent.putExtra("url", Constant.server("http://photo-server.example:10080/file/getimage/3DPhoto/" + station.getPinyin() + "_big_1.png"));
                startActivity(intent);
                break;
            //textview的点击事件
            case R.id.tv_fist_lastbus:
                switchPage(0);
                break;
            case R.id.tv_translate_guid:
                switchPage(1);
                break;
            case R.id.tv_facilitiy_guid:
                switchPage(2);
                break;
            case R.id.tv_shopinfo:
                switchPage(3);
                break;
        }
    }

    /**
     * Lets the banner load each path with Glide, first showing a thumbnail at one tenth size, then
     * the image sized to 1050 by 600, center-cropped with a cross-fade.
     */
    class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .thumbnail(0.1f)
                    .override(1050, 600)
                    .placeholder(R.mipmap.pic_loading)
                    .error(R.mipmap.loading_error)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(imageView);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putStringArrayListExtra("list", urlList);
        // Banner positions are treated as starting at 1: for position 2 this sends list index 1
        // and the large image name ending _big_2.
        intent.putExtra("position", position - 1);
        intent.putExtra("url", Constant.server("http://photo-server.example:10080/file/getimage/3DPhoto/" + station.getPinyin() + "_big_" + position + ".png"));
        startActivity(intent);
    }

    private void switchPage(int i) {
        // When the page changes, setCurrentItem also fires onPageSelected, which makes the same
        // highlight change, so the lines below leave the same state either way.
        cvInside.setCurrentItem(i);
        textViews[index].setSelected(false);
        textViews[i].setSelected(true);
        index = i;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
