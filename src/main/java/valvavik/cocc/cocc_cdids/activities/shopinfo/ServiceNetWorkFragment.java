/*
 * Shows metro line descriptions and, per line, shop, TFT and ATM service facilities. A
 * ViewSwitcher holds two pages: the line description list, and a detail page with a RadioGroup of
 * line buttons over an expandable list of three category rows. Line descriptions are read from the
 * "LinesInfo" preferences cache, which is filled over HTTP when empty. They also decide which
 * radio buttons stay visible. Checking a button maps its id to a line code and clears the category
 * rows. It then fires three searches at once, caches each non-empty result under line code plus
 * suffix, and reads the cache back into the matching row.
 */
package valvavik.cocc.cocc_cdids.activities.shopinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.ExpandRecyclerAdapter;
import valvavik.cocc.cocc_cdids.adapters.LineDescribeAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.HttpClient;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LinesInfoResult;
import valvavik.cocc.cocc_cdids.net.response.ShopInfoTFTBean;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBank;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBean;
import valvavik.cocc.cocc_cdids.utils.LogUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.SystemUtils;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.adapter.OnRecyclerViewItemClick;
import valvavik.cocc.cocc_cdids.views.adapter.SimpleItemDecoration;
import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;
import valvavik.cocc.cocc_cdids.views.adapter.bean.SubwayLinedescribe;

import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceNetWorkFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, FragmentBackHandler {
    /**
     * Bound to R.id.button_next. It holds the line description rows, and tapping a row switches
     * the ViewSwitcher to the detail page.
     */
    @InjectView(R.id.button_next)
    RecyclerView Recycler_lineDescription;
    @InjectView(R.id.button_prev)
    View buttonPrev;
    @InjectView(R.id.viewSwitcher)
    ViewSwitcher viewSwitcher;
    @InjectView(R.id.service_network_detail_list)
    RecyclerView Recycler_Line_shop_detail;//综合服务设施信息
    @InjectView(R.id.station_select_radio_group)
    RadioGroup RadioGroup;
    /**
     * Starts at 0, so the first real check always passes the guard in onCheckedChanged. Checking
     * the same id again is ignored.
     */
    private int lastcheckedid = 0;
    /**
     * Radio button id to two-digit line code. The code is sent to the searches, prefixes the cache
     * keys, and is compared numerically with each line's id in RefreshLineDescribe.
     */
    private Map<Integer, String> RadioButtonIdtoLineCode;
    /**
     * Index-aligned with the rows of the line description adapter. The row click reads the radio
     * id from this list by position.
     */
    private List<SubwayLinedescribe> subwayLinedescribeList = new ArrayList<>();
    /**
     * The three suffixes are appended to a line code to form keys in
     * "SharedPreferencesServiceNetWork", for example "03shop". They differ in their endings, so
     * RefreshByKey can tell the category from key.endsWith.
     */
    private final String ShopSuffix = "shop";
    private final String BankSuffix = "bank";
    private final String TFT = "tft";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragmrnt_service_network, container, false);
        ButterKnife.inject(this, rootview);
        this.viewSwitcher.setInAnimation(getActivity(), R.anim.switcher_in_left);
        this.viewSwitcher.setOutAnimation(getActivity(), R.anim.switcher_out_right);
        RadioGroup.setOnCheckedChangeListener(this);

        // Must be filled before ReqtestLineInfo runs. On a cache hit, RefreshLineDescribe reads
        // this map synchronously while matching radio buttons.
        RadioButtonIdtoLineCode = new HashMap<>();
        RadioButtonIdtoLineCode.put(R.id.radio_lin1, "01");
        RadioButtonIdtoLineCode.put(R.id.radio_lin2, "02");
        RadioButtonIdtoLineCode.put(R.id.radio_lin3, "03");
        RadioButtonIdtoLineCode.put(R.id.radio_lin4, "04");
        RadioButtonIdtoLineCode.put(R.id.radio_lin10, "07");
        RadioButtonIdtoLineCode.put(R.id.radio_lin7, "10");

        // The adapter is attached before ReqtestLineInfo is called. RefreshLineDescribe fetches it
        // back through getAdapter() and would get null otherwise.
        final LineDescribeAdapter lineAdapter = new LineDescribeAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        Recycler_lineDescription.setLayoutManager(linearLayoutManager);

        // Adds a divider in color divier_blue to the detail list only.
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(1, getActivity(),
                getResources().getColor(R.color.divier_blue));
        Recycler_Line_shop_detail.addItemDecoration(itemDecoration);


        lineAdapter.setOnRecyclerViewItemClick(new OnRecyclerViewItemClick() {
            @Override
            public void onItemRecyclerViewItemClicked(View view, int position) {
                // Moves from the list page to the detail page. Checking the row's radio button
                // then fires onCheckedChanged, which loads that line's facilities.
                viewSwitcher.showNext();
                // The row's line gives the radio button, whatever the order of the lines.
                int radio_id = subwayLinedescribeList.get(position).getRadio_id();
                RadioGroup.check(radio_id);
            }
        });
        Recycler_lineDescription.setAdapter(lineAdapter);

        ReqtestLineInfo();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        Recycler_Line_shop_detail.setLayoutManager(layoutManager);

        // The three category headers. RefreshRecyclerViewData finds them again by comparing titles
        // with these same string resources, so the titles and resources must stay in step.
        ExpandRecyclerAdapter expandAdapter = new ExpandRecyclerAdapter(getActivity());

        List<ItemBean> data = new ArrayList<ItemBean>();

        ItemBean itemBean1 = new ItemBean<>();
        itemBean1.setTitle(getResources().getString(R.string.shop_info_shop));
        itemBean1.setHeadIconID(R.mipmap.shop_info_head_icon);
        itemBean1.setUpDownIconID(R.mipmap.down_blue_1);
        data.add(itemBean1);

        ItemBean itemBean2 = new ItemBean<>();
        itemBean2.setTitle(getResources().getString(R.string.shop_info_tianfutong));
        itemBean2.setHeadIconID(R.mipmap.shop_info_tianfutong);
        itemBean2.setUpDownIconID(R.mipmap.down_blue_1);
        data.add(itemBean2);

        ItemBean itemBean3 = new ItemBean<>();
        itemBean3.setTitle(getResources().getString(R.string.shop_info_atm));
        itemBean3.setHeadIconID(R.mipmap.shop_info_atm);
        itemBean3.setUpDownIconID(R.mipmap.down_blue_1);
        data.add(itemBean3);
        expandAdapter.Refresh(data);
        // Lets the adapter ask the detail list to scroll to a given position.
        expandAdapter.setOnScrollListener(new ExpandRecyclerAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int pos) {
                Recycler_Line_shop_detail.scrollToPosition(pos);
            }
        });
        Recycler_Line_shop_detail.setAdapter(expandAdapter);

        return rootview;
    }

    /**
     * Cache-first loading of the line descriptions. With a cached JSON string it builds the list
     * at once. Otherwise it shows the loading dialog, requests the lines, and caches the whole
     * result as JSON before building from that cache. The dialog is dismissed in onError or
     * onCompleted.
     */
    private void ReqtestLineInfo() {
        SharedPreferences preferences = getActivity().getSharedPreferences("LinesInfo", Context.MODE_PRIVATE);
        final String json = preferences.getString("LinesInfo", "");
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        if (TextUtils.isEmpty(json)) {
            baseActivity.showLodingDiaolog();
            MyApplication myApplication = (MyApplication) getActivity().getApplication();
            HttpClient httpClient = myApplication.getHttpClient();
            Observable<LinesInfoResult> observable = httpClient.getLinesInfo();
            observable.subscribe(new SimpleSubscriber<LinesInfoResult>(getActivity()) {
                @Override
                public void onNext(LinesInfoResult linesInfoResult) {
                    if (linesInfoResult != null) {
                        // Only a result with at least one line is cached. An empty result leaves
                        // the cache empty, so the next call requests again.
                        if (linesInfoResult.getReturnData().size() > 0) {
                            Gson gson = new Gson();
                            String data = gson.toJson(linesInfoResult);
                            // commit() writes synchronously, so the RefreshLineDescribe call just
                            // after it reads the newly stored JSON.
                            ServiceNetWorkFragment.this.getActivity()
                                    .getSharedPreferences("LinesInfo", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("LinesInfo", data)
                                    .commit();
                            RefreshLineDescribe();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    baseActivity.DismissLoadingDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    baseActivity.DismissLoadingDialog();
                }
            });
        } else {
            RefreshLineDescribe();
        }
    }

    private void RefreshLineDescribe() {
        SharedPreferences preferences = getActivity().getSharedPreferences("LinesInfo", Context.MODE_PRIVATE);
        final String json = preferences.getString("LinesInfo", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            LinesInfoResult linesResult = gson.fromJson(json, LinesInfoResult.class); //json串反序列化
            subwayLinedescribeList = new ArrayList<>();
            for (LinesInfoResult.ReturnDataBean item : linesResult.getReturnData()) {
                SubwayLinedescribe subwayLinedescribe = new SubwayLinedescribe();
                if (!StringUtil.isEmpty(item.getDir_desc())) {
                    subwayLinedescribe.setTitle(item.getDir_desc());
                } else {
                    subwayLinedescribe.setTitle("");
                }
                subwayLinedescribe.setContent(item.getRemark());
                // Integer.valueOf throws NumberFormatException for a non-numeric line id. Ids
                // other than 1, 2, 3, 4, 7 and 10 get no icon set here.
                switch (Integer.valueOf(item.getLineId())) {
                    case 1:
                        subwayLinedescribe.setImag_id(R.mipmap.line1_icon);
                        break;
                    case 2:
                        subwayLinedescribe.setImag_id(R.mipmap.line2_icon);
                        break;
                    case 3:
                        subwayLinedescribe.setImag_id(R.mipmap.line3_icon);
                        break;
                    case 4:
                        subwayLinedescribe.setImag_id(R.mipmap.line4_icon);
                        break;
                    case 7:
                        subwayLinedescribe.setImag_id(R.mipmap.line6_icon);
                        break;
                    case 10:
                        subwayLinedescribe.setImag_id(R.mipmap.line5_icon);
                        break;
                }
                subwayLinedescribeList.add(subwayLinedescribe);
                // Every child of the RadioGroup must be a RadioButton whose id is a key in
                // RadioButtonIdtoLineCode. The inner break stops at the first matching button.
                for (int i = 0; i < RadioGroup.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) RadioGroup.getChildAt(i);
                    String str_lineID = RadioButtonIdtoLineCode.get(radioButton.getId());
                    if (Integer.valueOf(str_lineID).intValue() == Integer.valueOf(item.getLineId()).intValue()) {
                        // The tag marks the button as used by some line. Tags are never cleared,
                        // so a button matched once stays visible on later rebuilds in the same
                        // view.
                        radioButton.setTag(new Boolean(true));
                        subwayLinedescribe.setRadio_id(radioButton.getId());
                        break;
                    }
                }
            }
            for (int i = 0; i < RadioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) RadioGroup.getChildAt(i);
                if (radioButton.getTag() == null) {
                    radioButton.setVisibility(View.GONE);
                }
            }
            LineDescribeAdapter lineAdapter = (LineDescribeAdapter) Recycler_lineDescription.getAdapter();
            lineAdapter.Refrsh(subwayLinedescribeList);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts to a line button being checked, either by the user or by the row click.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes final int checkedId) { //radio button 改变监听
        if (lastcheckedid != checkedId) {
            lastcheckedid = checkedId;
            ExpandRecyclerAdapter expandAdapter = (ExpandRecyclerAdapter) Recycler_Line_shop_detail.getAdapter();
            // Empties the category rows' children before new data arrives, so the previous line's
            // facilities do not linger.
            expandAdapter.ClearChild();
            final String str_Lincode = RadioButtonIdtoLineCode.get(checkedId);

            boolean isConnect = SystemUtils.isConnectNetWork(getContext());
            HasCatched(str_Lincode);//是否有缓存
            LogUtils.e("TAG", "onCheckedChanged: " + str_Lincode);
            // Without a connection nothing is requested; only a toast is shown, and the category
            // rows stay as cleared above.
            if (isConnect) {
                getServiceNetWorkInfo(str_Lincode);
            } else {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.pleaseCheckNet));
            }
        }
    }

    /**
     * Shows the loading dialog and resets the three category rows. It then runs the shop, TFT and
     * bank searches for the line in parallel, and each useful result becomes a refresh of one row.
     */
    private void getServiceNetWorkInfo(final String str_Lincode) {
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.showLodingDiaolog();
        ExpandRecyclerAdapter expandAdapter = (ExpandRecyclerAdapter) Recycler_Line_shop_detail.getAdapter();
        final List<ItemBean> expandData = expandAdapter.getData();
        // Collapses each row and drops its child, so a row only shows data from the line now being
        // loaded.
        for (int i = 0; i < expandData.size(); i++) {
            ItemBean itemBean = expandData.get(i);
            itemBean.setExpand(false);
            itemBean.setChild(null);//每次选择线路时，将之前的删除
        }
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        HttpClient httpClient = myApplication.getHttpClient();
        Observable<ShopinfoBean> shopinfoBeanObservable = httpClient.StationShopsSearch(str_Lincode, "");
        Observable<ShopInfoTFTBean> tftObservable = httpClient.TFTServiceNetworkSearch(str_Lincode);
        Observable<ShopinfoBank> bankObservable = httpClient.BankServiceBranchSearch(str_Lincode);
        // merge emits the three results in whatever order they arrive. map runs on the io
        // scheduler, where it writes the cache and turns each result into its cache key. The
        // subscriber runs on the main thread. If any one request fails, merge ends the stream with
        // onError and results that have not yet arrived are dropped.
        Observable.merge(bankObservable, tftObservable, shopinfoBeanObservable)
                .map(new Func1<BaseResult, String>() {
                    @Override
                    public String call(BaseResult baseResult) {
                        String key = "";
                        SharedPreferences SharedPreferences = getActivity()
                                .getSharedPreferences("SharedPreferencesServiceNetWork", Context.MODE_PRIVATE);
                        // A result with no data yields the empty key and is neither cached nor
                        // shown. For example, a bank search with TotalDataCount 0 for line "03"
                        // leaves any earlier "03bank" value in place.
                        if (baseResult.getTotalDataCount() == 0) {
                            key = "";
                        } else {
                            // Each branch stores the result as JSON under line code plus its
                            // suffix and returns that key. For example, a ShopinfoBank for "03" is
                            // stored under "03bank".
                            if (baseResult instanceof ShopinfoBank) {
                                ShopinfoBank shopinfoBank = (ShopinfoBank) baseResult;
                                Gson gson = new Gson();
                                String json = gson.toJson(shopinfoBank);
                                SharedPreferences
                                        .edit()
                                        .putString(str_Lincode + BankSuffix, json)
                                        .commit();
                                key = str_Lincode + BankSuffix;
                            }
                            if (baseResult instanceof ShopinfoBean) {
                                ShopinfoBean shopinfoBean = (ShopinfoBean) baseResult;
                                Gson gson = new Gson();
                                String json = gson.toJson(shopinfoBean);
                                SharedPreferences
                                        .edit()
                                        .putString(str_Lincode + ShopSuffix, json)
                                        .commit();
                                key = str_Lincode + ShopSuffix;
                            }
                            if (baseResult instanceof ShopInfoTFTBean) {
                                ShopInfoTFTBean tftBean = (ShopInfoTFTBean) baseResult;
                                Gson gson = new Gson();
                                String json = gson.toJson(tftBean);
                                SharedPreferences
                                        .edit()
                                        .putString(str_Lincode + TFT, json)
                                        .commit();
                                key = str_Lincode + TFT;
                            }
                        }
                        return key;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String key) {
                        // The empty key marks a result with no data, so nothing is refreshed for
                        // it.
                        if (!TextUtils.isEmpty(key)) {//刷新界面
                            RefreshByKey(key);
                        }
                    }
                });
    }

    /**
     * Returns true only when all three category keys for the line are present in the service
     * network cache.
     */
    private boolean HasCatched(String LineCode) {//该线路的数据是否已缓存
        SharedPreferences SharedPreferences = getActivity().getSharedPreferences("SharedPreferencesServiceNetWork", Context.MODE_PRIVATE);
        if (SharedPreferences.contains(LineCode + ShopSuffix)) {
            if (SharedPreferences.contains(LineCode + TFT)) {
                if (SharedPreferences.contains(LineCode + BankSuffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the key and, if a non-empty value is stored, parses it with the bean type that
     * matches the key's suffix. For example, "03tft" is parsed as ShopInfoTFTBean.
     */
    private void RefreshByKey(String key) {
        SharedPreferences SharedPreferences = getActivity().getSharedPreferences("SharedPreferencesServiceNetWork", Context.MODE_PRIVATE);
        final String json = SharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            if (key.endsWith(ShopSuffix)) {
                RefreshRecyclerViewData(ShopinfoBean.class, key);
            }
            if (key.endsWith(TFT)) {
                RefreshRecyclerViewData(ShopInfoTFTBean.class, key);
            }
            if (key.endsWith(BankSuffix)) {
                RefreshRecyclerViewData(ShopinfoBank.class, key);
            }
        }
    }

    /**
     * Re-reads the cached JSON and parses it as clazz. It then attaches a type 2 child to the
     * header whose title matches that bean's category. The child holds only the entries whose
     * description is not null. Headers for other categories keep their children, so the three
     * results build up as they arrive. Finally it hands the same list back to the adapter.
     */
    private <T extends BaseResult> void RefreshRecyclerViewData(Class<T> clazz, String key) {
        SharedPreferences SharedPreferences = getActivity().getSharedPreferences("SharedPreferencesServiceNetWork", Context.MODE_PRIVATE);
        final String json = SharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            T returnData = (T) gson.fromJson(json, clazz);
            ExpandRecyclerAdapter expandAdapter = (ExpandRecyclerAdapter) Recycler_Line_shop_detail.getAdapter();
            List<ItemBean> expandData = ((List<ItemBean>) ((ExpandRecyclerAdapter) Recycler_Line_shop_detail.getAdapter()).getData());
            for (ItemBean itemBean : expandData) {
                // Type 2 is what child items are given here, so only the other entries are treated
                // as category headers.
                if (itemBean.getType() != 2) {
                    if (returnData instanceof ShopinfoBean) {
                        if (itemBean.getTitle().equals(getResources().getString(R.string.shop_info_shop))) {
                            ShopinfoBean shopinfoBean = (ShopinfoBean) returnData;
                            ItemBean<ShopinfoBean.ReturnDataBean> child = new ItemBean<ShopinfoBean.ReturnDataBean>();
                            child.setType(2);
                            List<ShopinfoBean.ReturnDataBean> validData = new ArrayList<>();
                            for (ShopinfoBean.ReturnDataBean item : shopinfoBean.getReturnData()) {
                                // Drops entries without a shop description, so an all-null result
                                // gives an empty child list rather than no child.
                                if (item.getShops_desc() != null)
                                    validData.add(item);
                            }
                            child.setChildData(validData);
                            itemBean.setChild(child);
                        }
                    }
                    if (returnData instanceof ShopInfoTFTBean) {
                        if (itemBean.getTitle().equals(getResources().getString(R.string.shop_info_tianfutong))) {
                            ShopInfoTFTBean tftBean = (ShopInfoTFTBean) returnData;
                            ItemBean<ShopInfoTFTBean.ReturnDataBean> child = new ItemBean<ShopInfoTFTBean.ReturnDataBean>();
                            child.setType(2);
                            List<ShopInfoTFTBean.ReturnDataBean> validData = new ArrayList<>();
                            for (ShopInfoTFTBean.ReturnDataBean item : tftBean.getReturnData()) {
                                if (item.getTft_desc() != null)
                                    validData.add(item);
                            }
                            child.setChildData(validData);
                            itemBean.setChild(child);
                        }
                    }
                    if (returnData instanceof ShopinfoBank) {
                        if (itemBean.getTitle().equals(getResources().getString(R.string.shop_info_atm))) {
                            ShopinfoBank shopinfoBank = (ShopinfoBank) returnData;
                            ItemBean<ShopinfoBank.ReturnDataBean> child = new ItemBean<ShopinfoBank.ReturnDataBean>();
                            child.setType(2);
                            List<ShopinfoBank.ReturnDataBean> validData = new ArrayList<>();
                            for (ShopinfoBank.ReturnDataBean item : shopinfoBank.getReturnData()) {
                                if (item.getAtm_desc() != null)
                                    validData.add(item);
                            }
                            child.setChildData(validData);
                            itemBean.setChild(child);
                        }
                    }
                }
            }
            // Passes the edited list back to the adapter so the new children are shown.
            expandAdapter.Refresh(expandData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected view fields once the view hierarchy is gone.
        ButterKnife.reset(this);
    }

    /**
     * On the detail page (child 1), showNext wraps around to the list page and the method returns
     * false. On the list page it returns true without changing the page. A ViewSwitcher holds at
     * most two children, so showNext from child 1 always lands on child 0.
     */
    @Override
    public boolean onBackPressed() {
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.showNext();
            return false;
        } else return true;
    }
}
