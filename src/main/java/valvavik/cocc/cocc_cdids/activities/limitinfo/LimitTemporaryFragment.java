/*
 * Lists temporary station limits in a vertical RecyclerView and filters them as the user types in
 * a search box. loadData binds the views, sets up the list and the text watcher, then rebinds the
 * cached data or fetches it with queryStationTempLimitGet. A response whose message is "OK"
 * replaces data and goes through refresh, which attaches a new LimitTempAdapter; any other message
 * is shown as a toast. The host activity's loading dialog is shown on subscribe and dismissed on
 * completion or error.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LimitTempAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.LimitStationResult;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class LimitTemporaryFragment extends BaseFragment {

    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.tv_makesure)
    TextView tvMakesure;
    @InjectView(R.id.rcl_limit_normal)
    RecyclerView rclLimitNormal;
    BaseActivity baseActivity;

    private Context context;
    /**
     * Kept across view recreation, so a non-empty list lets loadData skip the network call; it
     * starts empty, which counts as not loaded.
     */
    List<LimitStationResult.ReturnDataBean> data=new ArrayList<>();

    @Override

    protected View loadData(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_limit_temp, null);
        ButterKnife.inject(this, view);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        baseActivity = (BaseActivity) getActivity();
        context = getContext();

        LinearLayoutManager layoutManger = new LinearLayoutManager(context);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        rclLimitNormal.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rclLimitNormal.setLayoutManager(layoutManger);
        rclLimitNormal.setItemAnimator(new DefaultItemAnimator());
        // The watcher is added before any adapter exists, which is why onTextChanged checks for a
        // null adapter.
        initListener();

        if (data != null && data.size()>0) {
            refresh();
        }else{
            initDate();
        }

        return view;
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is read from the RecyclerView rather than from a field because
                // refresh creates a new one each time; text typed before the first response
                // arrives filters nothing.
                LimitTempAdapter adapter = (LimitTempAdapter)rclLimitNormal.getAdapter();
                if (adapter!=null){
                    // Each change passes the whole current text to the adapter's Filter.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initDate() {
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        Observable<LimitStationResult> queryStationLimitResultObservable = myApplication.getHttpClient()
                .queryStationTempLimitGet(null);
        Subscription subscription = queryStationLimitResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<LimitStationResult>(context) {
                    @Override
                    public void onNext(LimitStationResult queryResult) {
                        // Only a message of exactly "OK" counts as success; any other message
                        // leaves the old list in place and is shown to the user instead.
                        if(queryResult.getMessage().equals("OK")){
                            data = queryResult.getReturnData();
                            refresh();
                        }else{
                            ToastUtil.showToast(context,queryResult.getMessage());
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
        baseActivity.addSubscription(subscription);
    }

    private void refresh() {
        LimitTempAdapter adapter = new LimitTempAdapter(context, data);
        rclLimitNormal.setAdapter(adapter);

        // The adapter gets data both in its constructor and through Refresh, then an empty filter
        // term is applied so that a freshly loaded list starts from an empty search.
        adapter.Refresh(data);
        adapter.getFilter().filter("");
    }

}
