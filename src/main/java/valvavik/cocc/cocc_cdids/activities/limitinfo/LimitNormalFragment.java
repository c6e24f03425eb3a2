/*
 * Lists stations with normal flow limits and filters them as the user types. loadData inflates the
 * layout, binds views, and sets up the list and the search watcher. It then either reuses data the
 * fragment already holds or requests it through the application's HTTP client. The request shows
 * the host activity's loading dialog on subscribe, stores the result and rebuilds the adapter on
 * an "OK" message, and hides the dialog on error or completion. The subscription is handed to the
 * activity through addSubscription.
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
import valvavik.cocc.cocc_cdids.adapters.LimitNormalAdapter;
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

public class LimitNormalFragment extends BaseFragment{
    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.tv_makesure)
    TextView tvMakesure;
    @InjectView(R.id.rcl_limit_normal)
    RecyclerView rclLimitNormal;

    /**
     * Kept on the fragment instance, so a later call to loadData can rebuild the list from it
     * without a new request.
     */
    List<LimitStationResult.ReturnDataBean> data=new ArrayList<>();
    private Context context;
    BaseActivity baseActivity;


    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        // Views are bound against this freshly inflated view, so the injected fields are valid
        // only from the next line on.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_limit_normal, null);
        ButterKnife.inject(this,view);
        baseActivity=(BaseActivity)getActivity();
        context=getContext();
        LinearLayoutManager layoutManger = new LinearLayoutManager(context);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        rclLimitNormal.addItemDecoration(new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL));
        rclLimitNormal.setLayoutManager(layoutManger);
        rclLimitNormal.setItemAnimator(new DefaultItemAnimator());
        initListener();
        // Non-empty data means an earlier load succeeded, so the list is rebuilt from it. An empty
        // or null list triggers a fresh request.
        if(data!=null&&data.size()>0){
            refresh();
        }else {
            initDate();
        }
        return view;
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the adapter from the list on every keystroke because refresh replaces it.
                // Before the first result arrives there is no adapter, and the typed text is
                // ignored.
                LimitNormalAdapter adapter = (LimitNormalAdapter) rclLimitNormal.getAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }




    private void initDate() {
        baseActivity=(BaseActivity)getActivity();
        MyApplication myApplication = (MyApplication) this.getActivity().getApplication();
        Observable<LimitStationResult> queryStationLimitResultObservable = myApplication.getHttpClient().queryStationNormalLimitGet(null);
        // doOnSubscribe shows the dialog when the subscription starts. Subscribing and observing
        // on the main thread keeps the dialog and adapter calls on the UI thread.
        Subscription subscription = queryStationLimitResultObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                baseActivity.showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<LimitStationResult>(context) {
            @Override
            public void onNext(LimitStationResult QueryStationLimitResult) {
                // Only the exact message "OK" counts as success. Any other message is shown as a
                // toast, and data keeps its previous contents.
                if (QueryStationLimitResult.getMessage().equals("OK")) {
                    data=QueryStationLimitResult.getReturnData();
                    refresh();
                }else {
                    ToastUtil.showToast(context,QueryStationLimitResult.getMessage());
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

    /**
     * A new adapter is built over data on each call and passed data again through Refresh. An
     * empty query is then run through its filter, the same path the search watcher uses for typed
     * text, so the list starts from the unfiltered query.
     */
    private void refresh() {
        LimitNormalAdapter adapter = new LimitNormalAdapter(context,data);
        rclLimitNormal.setAdapter(adapter);
        adapter.Refresh(data);
        adapter.getFilter().filter("");
    }
}
