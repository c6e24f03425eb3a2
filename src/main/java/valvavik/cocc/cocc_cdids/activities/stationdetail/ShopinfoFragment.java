/*
 * Shows a station's shops as a list of letter-and-text rows, or a no-data text when there are
 * none. setData stores the station, and loadData sets up the list. loadData then either redraws a
 * cached response or calls initData. initData derives a line code and a station code from the
 * station's numeric code and requests the shop data. The response is cached and passed to refresh,
 * which splits the first entry's description into rows.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.ShopInsideAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.beans.ShopinfoShowBean;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBean;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ShopinfoFragment extends BaseFragment {

    @InjectView(R.id.tv_no_data)
    TextView tvNodata;
    private BaseActivity baseActivity;
    private Station station;
    private String lineCode;
    private String stationCode;
    @InjectView(R.id.rl_shopinfo)
    RecyclerView rlShopinfo;
    /**
     * Holds the last shop response, so a rebuilt view can draw it again without a new request.
     */
    private ShopinfoBean StationShopping;

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View rootview;
        rootview = inflater.inflate(R.layout.fragment_shopinfo, container, false);
        ButterKnife.inject(this, rootview);
        baseActivity = (BaseActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlShopinfo.setLayoutManager(layoutManager);
        rlShopinfo.setItemAnimator(new DefaultItemAnimator());
        // A cached response is redrawn directly. Otherwise a request is sent only if a station was
        // set.
        if (StationShopping != null) {
            refresh();
        }
        else {
            if (station != null) {
                initData();
            }
        }

        return rootview;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setData(Station station) {
        this.station = station;


    }

    private void initData() {
        // Line and station codes are two and four digits, padded with a leading zero
        if ((String.valueOf(station.getCode())).length() == 3) {
            // For example, code 305 has three digits, so it gives line code "03" and station code
            // "0305".
            lineCode = "0" + String.valueOf(station.getCode()).substring(0, 1);
            stationCode = "0" + String.valueOf(station.getCode());
        }
        else {
            // A code of four or more digits gives its first two digits as the line code, for
            // example 1203 gives "12" and "1203". A code shorter than three digits changes neither
            // field, so on a first call both are still null when the request is sent.
            if ((String.valueOf(station.getCode())).length()>3){
                lineCode = String.valueOf(station.getCode()).substring(0, 2);
                stationCode = String.valueOf(station.getCode());
            }

        }

        MyApplication application = (MyApplication) getActivity().getApplication();
        // Both codes are sent together as the query for the station's shops.
        Observable<ShopinfoBean> stationResult = application.getHttpClient().StationShopsSearch(lineCode,stationCode);
        Subscription subcription = stationResult
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        baseActivity.showLodingDiaolog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ShopinfoBean>(getContext()) {
                    @Override
                    public void onNext(ShopinfoBean StationShopping) {
                        // The response is cached before refresh runs. refresh itself deals with a
                        // null response.
                        ShopinfoFragment.this.StationShopping = StationShopping;
                        refresh();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed first, then the base subscriber's own error
                        // handling runs.
                        baseActivity.DismissLoadingDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        baseActivity.DismissLoadingDialog();

                    }
                });
        baseActivity.addSubscription(subcription);
    }

    private void refresh() {
        // The no-data text is shown when the response is null or its list is empty. The list
        // itself must be non-null, since size is called on it.
        if (StationShopping!=null&&StationShopping.getReturnData().size() > 0) {
            tvNodata.setVisibility(View.GONE);
            rlShopinfo.setVisibility(View.VISIBLE);
            List<ShopinfoShowBean> list = new ArrayList<>();
            // Only the first returned entry's description is read. Any other entries are not
            // shown.
            String ss = StationShopping.getReturnData().get(0).getShops_desc();
            if (!StringUtil.isEmpty(ss)) {
                // Entries are separated by literal "\n", key and text by literal "\t"
                String[] str = ss.split("\\\\n");
                // For example, a description of A1\tFood\nB2\tBooks, with the backslashes written
                // literally, gives the entries A1\tFood and B2\tBooks. These then give the rows A
                // with Food and B with Books.
                for (String var : str) {
                    // Part 0 is the key that is scanned for a label, and part 1, if present, is
                    // the row text. Any further parts are ignored.
                    String[] s = var.split("\\\\t");

                    // The first Latin letter of the key is the shop's label
                    outer:
                    for (int i = 0; i < s[0].length(); i++) {
                        char c = s[0].charAt(i);
                        if ((c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
                            // A key that has a letter but no text part adds no row. A key with no
                            // Latin letter at all also adds no row.
                            if (s.length > 1) {
                                ShopinfoShowBean bean = new ShopinfoShowBean(String.valueOf(c), s[1]);
                                list.add(bean);
                            }
                            // Stopping at the first letter gives at most one row per entry. For
                            // example, the key B2c gives the label B.
                            break outer;
                        }

                    }

                }

                // A non-empty description that yields no rows still shows the list, now empty,
                // rather than the no-data text.
                ShopInsideAdapter adapter = new ShopInsideAdapter(getContext(), list);
                rlShopinfo.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                // An empty description shows the no-data text.
                tvNodata.setVisibility(View.VISIBLE);
                rlShopinfo.setVisibility(View.GONE);
            }

        }
        else {
            tvNodata.setVisibility(View.VISIBLE);
            rlShopinfo.setVisibility(View.GONE);
        }
    }
}
