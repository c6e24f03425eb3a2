/*
 * Runs the equipment fault report screen. A tap on the scan icon opens ScannerActivity, and the
 * code it returns in onActivityResult goes to postData, which looks up the equipment type, picks
 * an icon and calls QueryDefault to load that type's fault list into the grid. Picking a grid item
 * records failCode and failureDescription and enables submit, which sends the report and, on a
 * non-null reply, opens RepairSubmitSuccessActivity and calls reset. Each request shows the
 * loading dialog when subscribed and is registered through addSubscription. The handlers share
 * equipmentCode, the two fault fields, types and adapter.
 */
package valvavik.cocc.cocc_cdids.activities.equipmentrepair;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.RepairTypeAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.ScannerActivity;
import valvavik.cocc.cocc_cdids.net.SimpleSubscriber;
import valvavik.cocc.cocc_cdids.net.response.DeviceFaultResult;
import valvavik.cocc.cocc_cdids.net.response.EquipmentRepairReportResult;
import valvavik.cocc.cocc_cdids.net.response.EquipmentTypeQueryResulet;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 描述：故障上报主页
 */
public class EquipmentRepairActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_equipment_code)
    TextView tvEquipmentCode;
    @InjectView(R.id.iv_scan_code)
    ImageView ivScanCode;
    @InjectView(R.id.iv_equipment_icon)
    ImageView ivEquipmentIcon;
    @InjectView(R.id.tv_equipment_name)
    TextView tvEquipmentName;
    @InjectView(R.id.tv_exception_type)
    TextView tvExceptionType;
    @InjectView(R.id.gl_type_repair)
    GridView glTypeRepair;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.rl_image)
    ImageView rlImage;
    /**
     * Set to this in initView, so it is null until initView has run. The subscribers and toasts
     * depend on it.
     */
    private Context context;
    /**
     * Backs the fault grid, and item clicks index into it, so it must be the list the current
     * adapter shows. QueryDefault replaces it with the server list, while reset and the
     * unknown-type branch clear it in place.
     */
    private List<DeviceFaultResult.ReturnDataBean> types=new ArrayList<>();
    private RepairTypeAdapter adapter;
    /**
     * equipmentCode comes from the scan result, and the other two come from the selected grid
     * item. Submit sends all three, and reset sets them to empty strings, not null.
     */
    private String equipmentCode,failCode,failureDescription;
    /**
     * Request code 100, which onActivityResult matches to recognise scanner results.
     */
    private int SCAN_CODE=100;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_repair;
    }

    @Override
    public void initView() {
        context=this;
        rlImage.setVisibility(View.VISIBLE);
        glTypeRepair.setVisibility(View.GONE);
        btnSubmit.setClickable(false);
        tvHeader.setText(R.string.equipment_repair);
        ivHeadIcon.setImageResource(R.mipmap.equipment_repair_icon);
        CommonUtil.setBackGroundMode01(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Only the scan icon gets a listener here. The submit listener is attached in the grid
        // item handler, so submit does nothing until a fault has been picked.
        ivScanCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_scan_code:
                Intent intent = new Intent(context, ScannerActivity.class);
                // Waits for the scanner's result, which arrives in onActivityResult under request
                // code SCAN_CODE.
                startActivityForResult(intent,SCAN_CODE);
                break;
            case R.id.btn_submit:
                MyApplication  myApplication=(MyApplication)getApplication();
                // Sends the scanned code together with the fault code and description of the
                // chosen grid item.
                Observable<EquipmentRepairReportResult> baseResultObservable=myApplication.getHttpClient().submitEquipmentFail(equipmentCode,failCode,failureDescription);
                Subscription s =baseResultObservable
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Runs at subscription time. The dialog is dismissed on success in
                                // onNext and also in onCompleted and onError.
                                showLodingDiaolog();
                            }

                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<EquipmentRepairReportResult>(context) {
                            @Override
                            public void onNext(EquipmentRepairReportResult baseResult) {
                                // Any non-null reply counts as success, and its contents are not
                                // checked.
                                if (baseResult != null) {
                                    Intent intent = new Intent(EquipmentRepairActivity.this,RepairSubmitSuccessActivity.class);
                                    // The extra is set before reset runs. Strings cannot be
                                    // changed, so when reset later sets equipmentCode to "" the
                                    // code already stored in the Intent stays the same.
                                    intent.putExtra("EQUIPMENT_CODE",equipmentCode);
                                    intent.putExtra("activity_level",1);
                                    startActivity(intent);
                                    DismissLoadingDialog();
                                    // Clears the form after the success screen starts, ready for
                                    // the next report.
                                    reset();
                                }else{
                                    ToastUtil.showToast(context,"提交失败!");
                                }
                            }
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                DismissLoadingDialog();
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                DismissLoadingDialog();
                            }
                        });
                addSubscription(s);
                break;
        }
    }

    /**
     * Returns the screen to the state initView sets up, and also empties the labels, the icon,
     * types and the three stored codes. Submit goes back to unclickable with the grey background.
     */
    private void reset() {
        rlImage.setVisibility(View.VISIBLE);
        glTypeRepair.setVisibility(View.GONE);
        types.clear();
        tvEquipmentName.setText("");
        tvExceptionType.setText("");
        btnSubmit.setClickable(false);
        btnSubmit.setBackgroundResource(R.drawable.round_grey);
        tvEquipmentCode.setText("");
        ivEquipmentIcon.setImageBitmap(null);
        equipmentCode="";failCode="";failureDescription="";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only scanner results that are RESULT_OK with data. A cancelled scan leaves the
        // screen unchanged.
        if (requestCode==SCAN_CODE&&resultCode== RESULT_OK&&data!=null){
            glTypeRepair.setVisibility(View.VISIBLE);
            tvExceptionType.setText("");
            // A new scan disables submit again, so a fault must be picked for the new equipment
            // before submitting.
            btnSubmit.setClickable(false);
            btnSubmit.setBackgroundResource(R.drawable.round_grey);
            equipmentCode=data.getStringExtra("result");
            tvEquipmentCode.setText(equipmentCode);
            // Starts the type lookup, and a valid type then triggers the fault-list query.
            postData(equipmentCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the equipment type for the scanned code and shows its name and icon, then calls
     * QueryDefault to load the faults. Each call also sets the grid's item listener again,
     * replacing the previous one.
     */
    private void postData(String result) {
        MyApplication  myApplication=(MyApplication)getApplication();
        Observable<EquipmentTypeQueryResulet>  equipmentTypeQueryResuletObservable=myApplication.getHttpClient().queryEquipmentType(result);
        Subscription s =equipmentTypeQueryResuletObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                showLodingDiaolog();
            }

        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<EquipmentTypeQueryResulet>(context){
                    @Override
                    public void onNext(EquipmentTypeQueryResulet equipmentTypeQueryResulet) {
                        // Only the first entry of returnData is used; a null or empty result
                        // clears the screen as an invalid code does.
                        if (equipmentTypeQueryResulet!=null&&equipmentTypeQueryResulet.getReturnData()!=null&&equipmentTypeQueryResulet.getReturnData().size()>0){
                            String typeName=equipmentTypeQueryResulet.getReturnData().get(0).getType();
                            String typeCode=equipmentTypeQueryResulet.getReturnData().get(0).getTypeCode();
                            // Both the name and the type code must be non-empty. If either is
                            // empty, the code is reported as invalid and the screen is reset.
                            if (!StringUtil.isEmpty(typeName)&&!StringUtil.isEmpty(typeCode)){
                                tvEquipmentName.setText(typeName);
                                // The fault query starts before the name is checked against the
                                // keywords. Its later result can still fill types and show the
                                // grid even when the name matches no keyword.
                                QueryDefault(typeCode);
                                // The icon comes from the first keyword in this chain that the
                                // name contains. For example, a name containing both "自动售票机" and
                                // "电梯" gets the ticket_mahine icon.
                                if (typeName.contains("自动售票机")){
                                    ivEquipmentIcon.setImageResource(R.mipmap.ticket_mahine);
                                }else if (typeName.contains("自动检票机")){
                                    ivEquipmentIcon.setImageResource(R.mipmap.ticket_check);
                                }else if (typeName.contains("自动扶梯")){
                                    ivEquipmentIcon.setImageResource(R.mipmap.escaletor_blue);
                                }else  if (typeName.contains("电梯")){
                                    ivEquipmentIcon.setImageResource(R.mipmap.elevator_blue);
                                } else  if (typeName.contains("车载显示屏")){
                                    ivEquipmentIcon.setImageResource(R.mipmap.vehicle_blue);
                                }                else{
                                    types.clear();
                                    if (adapter!=null){
                                        adapter.notifyDataSetChanged();
                                    }
                                    ivEquipmentIcon.setImageBitmap(null);
                                    tvEquipmentName.setText("");
                                }
                            }else{
                                ToastUtil.showToast(context, getString(R.string.invalid_equipment));
                                reset();
                            }
                        }else{
                            ToastUtil.showToast(context, getString(R.string.invalid_equipment));
                            reset();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup resets the whole screen, which also discards the scanned
                        // code.
                        super.onError(e);
                        DismissLoadingDialog();
                        reset();
                    }

                    @Override
                    public void onCompleted() {
                        DismissLoadingDialog();
                    }

                });
        addSubscription(s);
        // The listener reads the types field when a click happens, so it always indexes the list
        // that QueryDefault installed last.
        glTypeRepair.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int positon, long id) {
                tvExceptionType.setText(types.get(positon).getFault_desc());
                failCode=types.get(positon).getFault_code();
                failureDescription=types.get(positon).getFault_desc();
                // Marks only the clicked item as selected and clears all the others. Clicking
                // position 2 of 4 leaves isSelect true only on index 2.
                for (int i=0;i<types.size();i++){
                    if (positon==i){
                        types.get(i).setIsSelect(true);
                    }else {
                        types.get(i).setIsSelect(false);
                    }
                }
                // adapter is non-null here, because grid items exist only once QueryDefault has
                // set an adapter.
                adapter.notifyDataSetChanged();
                btnSubmit.setClickable(true);
                // Submit gets its click listener only here, and the blue background shows that it
                // is ready.
                btnSubmit.setOnClickListener(EquipmentRepairActivity.this);
                btnSubmit.setBackgroundResource(R.drawable.round_blue);
            }
        });
    }
    /**
     * Fetches the fault types for a type code. A reply with non-null returnData replaces types,
     * builds a new RepairTypeAdapter over it, hides the placeholder and shows the grid. A null
     * reply leaves the grid as it was, and an empty list shows an empty grid.
     */
    private void QueryDefault(String typeCode) {
        MyApplication  myApplicaition=(MyApplication)getApplication();
        Observable<DeviceFaultResult> deviceFaultObservable=myApplicaition.getHttpClient().QueryDeviceFault(typeCode);
        Subscription s=deviceFaultObservable
                      .doOnSubscribe(new Action0() {
                          @Override
                          public void call() {
                              showLodingDiaolog();
                          }
                      }).observeOn(AndroidSchedulers.mainThread())
                      .subscribeOn(AndroidSchedulers.mainThread())
                      .subscribe(new SimpleSubscriber<DeviceFaultResult>(context) {
                          @Override
                          public void onNext(DeviceFaultResult deviceFaultResult) {
                              if (deviceFaultResult!=null&&deviceFaultResult.getReturnData()!=null){
                                  // The adapter and the click handler must share this same list
                                  // instance, so types is assigned before the adapter is built.
                                  types =deviceFaultResult.getReturnData();
                                  adapter =new RepairTypeAdapter(context, types);
                                  glTypeRepair.setAdapter(adapter);
                                  rlImage.setVisibility(View.GONE);
                                  glTypeRepair.setVisibility(View.VISIBLE);
                              }
                          }

                          @Override
                          public void onCompleted() {
                              DismissLoadingDialog();
                          }

                          @Override
                          public void onError(Throwable e) {
                              super.onError(e);
                              DismissLoadingDialog();
                          }
                      });
                      // Registered like the other requests so it is tracked through
                      // addSubscription.
                      addSubscription(s);
    }


}
