/*
 * A search box that sends an AMap input-tips request on every text change or submit and shows the
 * suggestions in a MyPopWindow anchored below itself. The popup exists only while the view is
 * attached: it is built in onAttachedToWindow and dismissed and dropped in onDetachedFromWindow. A
 * keyword passed to setQuery before attachment is replayed once the view is attached.
 * setOnItemClick must be called before attachment, because the listener is handed to the popup
 * only at that point.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;

import valvavik.cocc.cocc_cdids.utils.LogUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/**
 * 自动补全的搜索框
 * 同时支持地图poi搜索
 */

public class AutoCompleteSearchView extends MySearchView implements Inputtips.InputtipsListener, SearchView.OnQueryTextListener, PoiSearch.OnPoiSearchListener {
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Null while detached, which is why every use is null-checked.
     */
    private MyPopWindow MyPopWindow;
    /**
     * Latest keyword searched or set; it is replayed on attach and passed to the popup with each
     * tip list.
     */
    private String keyWords;
    private MyPopWindow.OnItemClicked OnClickListener;

    private int currentPage = 1;

    public AutoCompleteSearchView(Context context) {
        this(context, null);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        // A fresh popup is built on each attach because detaching discards the previous one.
        MyPopWindow = new MyPopWindow(getContext());
        MyPopWindow.setOnClickListener(OnClickListener);
        setOnQueryTextListener(this);
        // Runs the search for a keyword set before the view was attached.
        if (!TextUtils.isEmpty(keyWords)) {
            onQueryTextSubmit(keyWords);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void setQuery(CharSequence query, boolean submit) {
        // Stored before super.setQuery so the keyword is still available if the view is not yet
        // attached.
        this.keyWords = query.toString();
        super.setQuery(query, submit);
    }

    @Override
    protected void onDetachedFromWindow() {
        poiSearch = null;
        query = null;
        if (MyPopWindow != null) {
            MyPopWindow.disMiss();
        }
        // Dropped so a later attach builds a new popup and late responses find nothing to show.
        MyPopWindow = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Empty text starts no request and hides any open suggestions.
        if (!TextUtils.isEmpty(query)) {
            doSearchQuery2(query);
        } else {
            if (MyPopWindow != null) {
                MyPopWindow.disMiss();
            }
        }
        // Returning false leaves the default SearchView handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Every keystroke triggers a new tips request.
        return onQueryTextSubmit(query);
    }

    protected void doSearchQuery2(String keywords) {
        LogUtils.e("关键字", keywords);
        this.keyWords = keywords;
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keywords, "成都");
        // Tips are restricted to the fixed city given in the query.
        inputtipsQuery.setCityLimit(true);
        Inputtips inputtips = new Inputtips(getContext(), inputtipsQuery);
        inputtips.setInputtipsListener(this);
        // Asynchronous; the result arrives in onGetInputtips.
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // The popup is shown only for code 1000 with a non-empty list; every other outcome hides
        // it.
        if (code == 1000) {// 正确返回
            if (list != null && list.size() > 0) {// 有查询结果,开始适配
                if (MyPopWindow != null) {
                    // The popup is anchored first and then filled with the tips and the current
                    // keyword.
                    MyPopWindow.show(this);
                    MyPopWindow.Refrsh(list, keyWords);
                }
            } else {
                if (MyPopWindow != null) {
                    MyPopWindow.disMiss();
                }
            }
        } else {
            if (MyPopWindow != null) {
                MyPopWindow.disMiss();
            }
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The popup is shown only for a successful result whose query equals the stored one and
        // that has POIs; a result with a different query is ignored and leaves the popup as it is.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得poiitem数据
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        LogUtils.e("erro", "结果数" + poiItems.size());
                        if (MyPopWindow != null) {
                            MyPopWindow.show(this);
                        }
                    } else {
                        LogUtils.e("erro", "无结果");
                        if (MyPopWindow != null) {
                            MyPopWindow.disMiss();
                        }
                    }
                }
            } else {
                LogUtils.e("erro", "无结果");
                if (MyPopWindow != null) {
                    MyPopWindow.disMiss();
                }
            }
        } else {
            LogUtils.e("erro", "错误码" + rCode);
            if (MyPopWindow != null) {
                MyPopWindow.disMiss();
            }
        }
    }

    public void setOnItemClick(MyPopWindow.OnItemClicked OnItemClicked) {
        this.OnClickListener = OnItemClicked;
    }
}
