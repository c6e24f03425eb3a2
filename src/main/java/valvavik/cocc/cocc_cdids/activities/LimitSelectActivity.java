/*
 * Lets the user tick stations and submit them as a batch to the server's station-limit endpoint,
 * reusing the screen of StationSelectActivity by overriding its hooks. InitAllStationList installs
 * a LimitChoiceAdapter whose clicks come back to OnRecyclerViewItemClick, and RefreshAllStation
 * fills it with locally stored stations sorted by numeric code and wrapped in SeleceReturnData.
 * Each click adds or removes the wrapper in SelectedList according to its checked flag. When the
 * cancel action fires with at least one selection, add posts the chosen Chinese names, shows a
 * loading dialog, and closes the screen on success.
 */
package valvavik.cocc.cocc_cdids.activities;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.adapters.AllStationAdapter;
import valvavik.cocc.cocc_cdids.adapters.LimitChoiceAdapter;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.net.BaseResult;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.exception.ApiException;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class LimitSelectActivity extends  StationSelectActivity
{
    /**
     * Holds the wrappers that were checked when clicked, in click order; OnRecyclerViewItemClick
     * writes it and add reads it.
     */
    private List<SeleceReturnData> SelectedList=new ArrayList<>();

    @Override
    protected void InitAllStationList()
    {
        // The adapter reports row clicks back to this activity through setOnRecyclerViewItemClick,
        // which is how SelectedList stays in step with the rows.
        LimitChoiceAdapter limitChoiceAdapter=new LimitChoiceAdapter(this);
        LinearLayoutManager linearManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        limitChoiceAdapter.setOnRecyclerViewItemClick(this);
        getAllStationsRecyclerView().setLayoutManager(linearManager);
        getAllStationsRecyclerView().setAdapter(limitChoiceAdapter);
    }

    @Override
    protected void RefreshAllStation()
    {
        // Reads the station records stored under the "Serializ" name rather than querying the
        // network.
        SerializUtils serializUtils=new SerializUtils(getApplicationContext(),"Serializ");
        List<StationsQueryBean.ReturnDataBean> allStation=serializUtils.getAlL(StationsQueryBean.ReturnDataBean.class);
        // Codes are compared as numbers, so "9" sorts before "10", whereas a string comparison
        // would put "10" first.
        Collections.sort(allStation, new Comparator<StationsQueryBean.ReturnDataBean>()
        {
            @Override
            public int compare(StationsQueryBean.ReturnDataBean o1, StationsQueryBean.ReturnDataBean o2)
            {
                // Integer.valueOf throws NumberFormatException for a code that is not a decimal
                // integer, which would abort the whole sort.
                Integer code1=Integer.valueOf(o1.getStationCode());
                Integer code2=Integer.valueOf(o2.getStationCode());
                return Integer.compare(code1, code2);
            }
        });

        // Each station is copied into a SeleceReturnData so the row can carry a checked flag; the
        // copies are appended to the list kept by the parent class.
        for (int i = 0; i < allStation.size(); i++)
        {
            getAllStationList().add(new SeleceReturnData(allStation.get(i)));
        }
        AllStationAdapter allStationAdapter=(AllStationAdapter)getAllStationsRecyclerView().getAdapter();
        allStationAdapter.Refresh(getAllStationList(),-1,getMode());

    }

    @Override
    public void OnRecyclerViewItemClick(StationsQueryBean.ReturnDataBean Station)
    {
        // Only wrapped items carry a checked state; any other bean passed in is ignored.
        if(Station instanceof SeleceReturnData)
        {
            SeleceReturnData seleceReturnData= (SeleceReturnData) Station;
            // The flag is read after the adapter has toggled it, so true means the row was just
            // selected and false means it was just cleared.
            if(seleceReturnData.isChecked())
            {
                SelectedList.add(seleceReturnData);
            }
            else
            {
                if(SelectedList.contains(seleceReturnData))
                {
                    SelectedList.remove(seleceReturnData);
                }
            }
        }

    }

    @Override
    protected void  DefineCancleAction()
    {
        HideSoftInputFromWindow();
        // With nothing selected the cancel action only hides the keyboard and sends no request.
        if(SelectedList.size()>0)
        {
            add();
        }

    }

    /**
     * 讲选中限流规则添加到后台去
     */
    public void add()
    {
        // Two selected stations named A and B give "A,B,", keeping the trailing comma.
        String id = "";
        for(SeleceReturnData Select:SelectedList)
        {
            id+=(Select.getStationNameCN()+",");
        }
        Log.i("TAG","新增的结果:"+id);
        MyApplication myApplication= (MyApplication) getApplication();
        Observable<BaseResult> baseResultObservable=myApplication.getHttpClient().stationLimitAdd(id);
        // doOnSubscribe shows the loading dialog as soon as the request is subscribed, and
        // subscribing on the main thread keeps that dialog call on the UI thread.
        final Subscription subscription=baseResultObservable.doOnSubscribe(new Action0()
        {
            @Override
            public void call()
            {
                showLodingDiaolog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new SimpleSubscriber<BaseResult>(context)
                {
                    @Override
                    public void onNext(BaseResult baseResult)
                    {
                        DismissLoadingDialog();
                        // The screen closes only after a successful response; on error the user
                        // stays and can change the selection.
                        finish();
                    }

                    @Override
                    public void onCompleted()
                    {
                        DismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Only an ApiException with code 1 shows its message to the user; every
                        // other error just dismisses the dialog.
                        if (e instanceof ApiException)
                        {
                            ApiException apiException=(ApiException)e;
                             if(apiException.getCode()==1)
                             {
                                 Toast.makeText(context,apiException.getDisplayMessage(),Toast.LENGTH_SHORT).show();
                             }
                        }
                        DismissLoadingDialog();
                    }
                });
        addSubscription(subscription);
    }
    /**
     * Copies five fields from the source bean; the checked state always starts false regardless of
     * the source.
     */
    public static class SeleceReturnData extends StationsQueryBean.ReturnDataBean implements Serializable
    {
        public SeleceReturnData(StationsQueryBean.ReturnDataBean returnDataBean)
        {
            setStationNameCN(returnDataBean.getStationNameCN());
            setStationNameEN(returnDataBean.getStationNameEN());
            setStationCode(returnDataBean.getStationCode());
            setLineCode(returnDataBean.getLineCode());
            setTransferline(returnDataBean.getTransferline());
        }
        public boolean isChecked()
        {
            return isChecked;
        }
        public void setChecked(boolean checked)
        {
            isChecked = checked;
        }
        private boolean isChecked=false;
        private static final long serialVerisionUID=1;
    }
}
