/*
 * Shows the confirmation screen after a fault report has been submitted. It uses the same header
 * icon, title and background mode as the report screen, and it shows the equipment code passed in
 * the "EQUIPMENT_CODE" extra.
 */
package valvavik.cocc.cocc_cdids.activities.equipmentrepair;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

/**
 * 描述：提交成功
 */
public class RepairSubmitSuccessActivity extends BaseActivity{


    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_equipment_code)
    TextView tvEquipmentCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_submit_success;
    }

    @Override
    public void initView() {
        ivHeadIcon.setImageResource(R.mipmap.equipment_repair_icon);
        tvHeader.setText(R.string.equipment_repair);
        CommonUtil.setBackGroundMode01(this);

    }

    @Override
    protected void initData() {
        // EquipmentRepairActivity sets this extra from the submitted code. The "activity_level"
        // extra is not read here.
        String num = getIntent().getStringExtra("EQUIPMENT_CODE");
        // When the extra is absent, the label keeps its text from the layout.
        if(num!=null){
            tvEquipmentCode.setText("设备编码:"+num);
        }
    }

    @Override
    protected void initListener() {

    }


}
