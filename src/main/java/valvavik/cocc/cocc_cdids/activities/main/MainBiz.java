/*
 * Backs the main screen: it filters the function list down to the selected entries, shows them in
 * a grid, displays a bundled GIF in a WebView, and turns grid taps into screen launches.
 * loadFuctionByPage must run before onGridItemClick, because a tap position indexes the filtered
 * functionseList that the grid adapter also shows. Every launch passes through the private
 * startActivity helpers, which copy the intent and add an activity_level extra of 1. load only
 * reports success and fetches nothing.
 */
package valvavik.cocc.cocc_cdids.activities.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.congection.CongectionActivity;
import valvavik.cocc.cocc_cdids.activities.equipmentrepair.EquipmentRepairActivity;
import valvavik.cocc.cocc_cdids.activities.facilityinfo.FacilityInfoActivity;
import valvavik.cocc.cocc_cdids.activities.limitinfo.LimitInfoActivity;
import valvavik.cocc.cocc_cdids.activities.losingback.LosingBackActivity;
import valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivity;
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MemberCentreActivity;
import valvavik.cocc.cocc_cdids.activities.operateinfo.OperateInfoActivity;
import valvavik.cocc.cocc_cdids.activities.passengerintrauction.PassengerIntrauctionActivity;
import valvavik.cocc.cocc_cdids.activities.personal.PersonalActivity;
import valvavik.cocc.cocc_cdids.activities.shopinfo.ShopInfoActivity;
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationInfoDetailActivity;
import valvavik.cocc.cocc_cdids.activities.subwaybaike.SubWayBaikeActivity;
import valvavik.cocc.cocc_cdids.activities.tellus.TellUsActivity;
import valvavik.cocc.cocc_cdids.activities.ticketintroduce.TicketIntroduceActivity;
import valvavik.cocc.cocc_cdids.activities.ticks.BuyTickets;
import valvavik.cocc.cocc_cdids.activities.timetable.FLbusActivity;
import valvavik.cocc.cocc_cdids.activities.trainlocation.TrainListActivity;
import valvavik.cocc.cocc_cdids.activities.transferguide.TransferGuideActivity;
import valvavik.cocc.cocc_cdids.adapters.SelcectedFunctionListAdapter;
import valvavik.cocc.cocc_cdids.beans.Functions;
import valvavik.cocc.cocc_cdids.listeners.OnLoadFinishListener;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainBiz {
    /**
     * Holds the caller's full list by reference once loadFuctionByPage assigns it, not a copy.
     */
    List<Functions> allList = new ArrayList<>();
    /**
     * Selected functions in display order, and the same list instance the grid adapter reads, so
     * grid positions and indexes here match.
     */
    List<Functions> functionseList = new ArrayList<>();

    /**
     * Calls onSucess synchronously before returning and never calls onFailed.
     */
    public void load(final OnLoadFinishListener onLoadFinishListener){
        onLoadFinishListener.onSucess();
    }

    public void loadFuctionByPage(Context context, GridView gridview, List<Functions> list){
        allList = list;
        // Clearing first keeps a repeat call from stacking duplicates; for example, with five
        // functions where only the second and fourth are selected, this list ends with two entries
        // and pos 1 means the fourth original.
        functionseList.clear();
        for(Functions functions : list){
            if(functions.isSelectState()){
                functionseList.add(functions);
            }
        }
        // A fresh adapter is built on each call over the shared functionseList.
        SelcectedFunctionListAdapter adapter = new SelcectedFunctionListAdapter(context, functionseList);
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void jumpToPersonal(Context context){
        startActivity(context, PersonalActivity.class);
    }

    public void showGif(WebView wv){
        String imagePath = "main.gif";//这里填写gif图片的路径
        // The base URL below is this same asset path, so the image src in the HTML resolves inside
        // the app's assets.
        String filePath = "file:///android_asset/" + imagePath;
        // 透明背景
        wv.setBackgroundColor(Color.alpha(0));
        //声明WebSettings子类
        WebSettings webSettings = wv.getSettings();
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放（图片自适应屏幕）
        webSettings.setLoadWithOverviewMode(true);
        String data = "<HTML><Div align=\"center\" margin=\"0px\">";
        data = data + "<IMG src=\"" + filePath + "\" margin=\"0px\"" + "/></Div>";
        // Loading inline HTML, not the GIF URL directly, lets the centering div and zero margins
        // frame the image.
        wv.loadDataWithBaseURL(filePath, data, "text/html", "utf-8", null);
    }

    /**
     * Chooses the target by comparing the tapped entry's name with localized resource strings, so
     * names in the function list must equal those strings exactly. A pos outside functionseList
     * throws, and a name that matches no branch shows a fixed toast.
     */
    public void onGridItemClick(Context context, int pos){
        if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.losing_findback))){
            startActivity(context, LosingBackActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.first_lastbus))){    //首末班车
            startActivity(context, FLbusActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.station_info))){    //站点信息
            // Station info goes to a selection screen first, passing a title, an icon resource id
            // and the detail activity's class name as extras.
            Intent intent = new Intent(context, StationSelectActivity.class);
            intent.putExtra("title", context.getResources().getString(R.string.station_info));
            intent.putExtra("IconID", R.mipmap.station_info_icon);
            intent.putExtra("TargetClass", StationInfoDetailActivity.class.getName());
            startActivity(context, intent);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.trip_plan))){    //出行规划
            startActivity(context, MapLineActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.train_location))){    //列车位置
            startActivity(context, TrainListActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.congestion_degree))){   //拥挤程度
            startActivity(context, CongectionActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.limit_subscribe))){   //限流提示
            startActivity(context, LimitInfoActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.equipment_repair))){ //设备报修
            // Equipment repair needs a stored token: an empty Token_Key in shared preferences
            // shows the login prompt toast instead of opening the screen.
            if(StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))){
                ToastUtil.showToast(context, context.getString(R.string.please_login));
            }else {
                startActivity(context, EquipmentRepairActivity.class);
            }
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.facility_info))){ //设施信息
            startActivity(context, FacilityInfoActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.tell_us))){  //友情寄语
            startActivity(context, TellUsActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.ticket_introduce))){    //票价介绍
            startActivity(context, TicketIntroduceActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.passenger_intrauction))){    //乘客须知
            startActivity(context, PassengerIntrauctionActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.subway_info))){    //地铁百科
            startActivity(context, SubWayBaikeActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.operate_info))){    //运营信息
            startActivity(context, OperateInfoActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.transfer_guid))){  //换乘指南
            // Transfer guide opens the train list with extra keys that differ from the station
            // info branch (TargetActivityClassKey, TitleName, TitleIcon); the receiving screen
            // must read these exact keys.
            Intent intent = new Intent(context, TrainListActivity.class);
            intent.putExtra("TargetActivityClassKey", TransferGuideActivity.class.getName());
            intent.putExtra("TitleName", context.getResources().getString(R.string.transfer_guid));
            intent.putExtra("TitleIcon", R.mipmap.transfer_guide_icon);
            startActivity(context, intent);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.shop_info))){  //店铺信息
            startActivity(context, ShopInfoActivity.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.ticket_buy))){  //购票乘车
            startActivity(context, BuyTickets.class);
        }else if(functionseList.get(pos).getName().equals(context.getResources().getString(R.string.my_integral))){
            // As with equipment repair, the member centre opens only when a Token_Key is stored.
            if(StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))){
                ToastUtil.showToast(context, context.getString(R.string.please_login));
            }else {
                startActivity(context, MemberCentreActivity.class);
            }
        }else{
            ToastUtil.showToast(context, "暂未开放");
        }
    }

    private void startActivity(Context context, Class<?> targetActivity) {
        Intent intent = new Intent(context, targetActivity);
        startActivity(context, intent);
    }

    private void startActivity(Context context, Intent intent){
        // Copying the intent keeps the activity_level extra off the caller's Intent object.
        Intent actIntent = new Intent(intent);
        actIntent.putExtra("activity_level", 1);
        context.startActivity(actIntent);
    }

}
