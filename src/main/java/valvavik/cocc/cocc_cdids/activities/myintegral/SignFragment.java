/*
 * Shows a month calendar marked with the user's sign-in days, and a button to sign in for today.
 * Building the view injects the fields and registers with EventBus. It then sets the calendar to
 * the current month, with a decoration that draws an image in a cell's lower-right corner, and
 * requests the sign-in record. The record's dates go to DPCManager as the days to decorate, and
 * the button is greyed and unclickable when today is among them. A click sends the sign-in
 * request; success posts a RegistSuccessEvent and failure reloads the record.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.RegistSuccessEvent;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.base.BaseFragment;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.SignRecordBean;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.DateUtils;
import valvavik.cocc.cocc_cdids.views.sign_calender.DPCManager;
import valvavik.cocc.cocc_cdids.views.sign_calender.DPDecor;
import valvavik.cocc.cocc_cdids.views.sign_calender.DatePicker2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SignFragment extends BaseFragment {

    /**
     * Host activity, cast in loadData; it supplies the HTTP client through its application, shows
     * and dismisses the loading dialog, and receives each subscription.
     */
    private BaseActivity baseActivity;

    @InjectView(R.id.calender)
    DatePicker2 calender;
    @InjectView(R.id.tv_sign)
    TextView tvSign;
    /**
     * Holds the cut dates from the latest record; each onNext clears it before refilling, so
     * repeated loads do not pile up old entries.
     */
    private List<String> tmp = new ArrayList<>();

    public SignFragment() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in loadData, and ButterKnife.reset then sets calender and
        // tvSign to null through the generated injector.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    @Override
    protected View loadData(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (BaseActivity) getActivity();

        // The calendar is set up before the record is requested, so the month and the decoration
        // are in place when the dates arrive.
        setSignDate();

        initViewData();
        return view;
    }

    @Subscribe
    public void onEvent(RegistSuccessEvent event) {
    }


    /**
     * 日历控件展示
     */
    private void setSignDate() {
        calender.SetRTImageView(R.mipmap.zhencheng);
        calender.setFestivalDisplay(false);
        calender.setHolidayDisplay(true);
        calender.setDeferredDisplay(true);

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added: January reads as 0 and is passed as 1.
        int mMonth = c.get(Calendar.MONTH) + 1;
        calender.setDate(mYear, mMonth);

        calender.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setAntiAlias(true);

                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.sign);
                // The target is a square one third of the cell's width on each side, anchored at
                // the cell's lower-right corner; for a 90-pixel-wide cell it is 30 by 30, and the
                // offset then moves it 5 pixels left and up.
                Rect dest = new Rect(rect.right - rect.width() / 3, rect.bottom
                        - rect.width() / 3, rect.right, rect.bottom);
                dest.offset(-5, -5);
                canvas.drawBitmap(mBitmap, null, dest, paint);
            }
        });
    }

    /**
     * 获取被打对勾的数据
     */
    private void initViewData() {
        MyApplication application = (MyApplication) baseActivity.getApplication();
        Observable<SignRecordBean> observable = application.getHttpClient().QuerySignInRecord();
        Subscription subscription = observable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        baseActivity.showLodingDiaolog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<SignRecordBean>(getContext()) {
                    @Override
                    public void onNext(SignRecordBean signRecordBean) {
                        // A null record or a null data list leaves the calendar and the button
                        // unchanged.
                        if (signRecordBean == null || signRecordBean.getReturnData() == null) return;
                        tmp.clear();
                        for (SignRecordBean.ReturnDataBean bean : signRecordBean.getReturnData()) {
                            // Only values longer than ten characters are kept, cut to their first
                            // ten, which matches the ten characters of the yyyy-MM-dd form used
                            // for today below.
                            if (bean.getCheckin_date() != null && bean.getCheckin_date().length() > 10) {
                                tmp.add(bean.getCheckin_date().substring(0, 10));
                            }
                        }
                        // The deduplicated list is both given to DPCManager and captured by the
                        // click handler, which appends today to it before handing it over again.
                        final List<String> stringList = CommonUtil.dupRemove(tmp);

                        // When today is already recorded, the button is greyed and made
                        // unclickable, and no click listener is set.
                        if (stringList.contains(DateUtils.GetCurrentDate("yyyy-MM-dd"))) {
                            tvSign.setBackgroundResource(R.drawable.round_grey);
                            tvSign.setClickable(false);
                        } else {
                            tvSign.setBackgroundResource(R.drawable.solid_blue);
                            tvSign.setClickable(true);
                            tvSign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The day is marked and the button is disabled right after
                                    // addPoints is called, without waiting for the request to
                                    // succeed. If the request fails, the record is loaded again
                                    // so the mark and the button follow the server.
                                    addPoints();
                                    stringList.add(DateUtils.GetCurrentDate("yyyy-MM-dd"));
                                    DPCManager.getInstance().setDecorBG(stringList);
                                    calender.invalidate();
                                    tvSign.setBackgroundResource(R.drawable.round_grey);
                                    tvSign.setClickable(false);
                                }
                            });
                        }

                        DPCManager.getInstance().setDecorBG(stringList);

                        calender.invalidate();
                    }

                    @Override
                    public void onCompleted() {
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        baseActivity.DismissLoadingDialog();
                    }
                });

        baseActivity.addSubscription(subscription);
    }

    /**
     * 点击打勾
     */
    private void addPoints() {
        MyApplication application = (MyApplication) baseActivity.getApplication();
        // Sends the sign-in request with a null argument, using the same dialog handling as
        // initViewData.
        Observable<BaseResult> observable = application.getHttpClient().sigIn(null);
        Subscription subscription = observable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        baseActivity.showLodingDiaolog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<BaseResult>(getContext()) {
                    @Override
                    public void onNext(BaseResult baseResult) {
                        // Posted with the tag refresh_point; this fragment's own onEvent receives
                        // it too but does nothing with it.
                        EventBus.getDefault().post(new RegistSuccessEvent("refresh_point"));
                    }

                    @Override
                    public void onCompleted() {
                        baseActivity.DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        baseActivity.DismissLoadingDialog();
                        // Reloading runs initViewData again, which opens its own dialog and adds a
                        // new subscription to the activity.
                        initViewData();
                    }
                });

        baseActivity.addSubscription(subscription);
    }

}
