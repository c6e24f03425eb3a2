/*
 * Lets the user switch app functions on or off in a list and saves each change at once. initData
 * builds a fixed catalogue of names and icons. It reads the saved FunctionDirection list from
 * SharedPreferences as JSON and pairs each saved entry with the catalogue icon at the same
 * position to build the rows. The adapter's check callbacks flip selectState on the matching saved
 * entry, and reFresh writes the whole list back, so directions and the stored JSON stay in step.
 */
package valvavik.cocc.cocc_cdids.activities.functions;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.AllFunctionsAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.beans.FunctionDirection;
import valvavik.cocc.cocc_cdids.beans.Functions;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity implements Serializable {
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.rv_all_function)
    RecyclerView rvAllFunction;
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    /**
     * Rows shown by the adapter. They are built from directions, so position i in both lists
     * refers to the same function.
     */
    List<Functions> tempList;

    /**
     * Saved on/off state per function, read from and written back to the "FunctionList"
     * preference. The adapter callbacks change it by row position.
     */
    List<FunctionDirection> directions;
    private Context context;
    private AllFunctionsAdapter adapter;
    private SharedPreferences sp;
    private List<Functions> functionsList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void initView() {
        context = this;
        ivHeadIcon.setVisibility(View.GONE);
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.function_setting);
    }

    @Override
    protected void initData() {
        directions = new ArrayList<>();
        functionsList = new ArrayList<>();
        // Catalogue order matters. Only the icon is taken from here, by position, so the saved
        // list must follow this same order for names and icons to line up.
        functionsList.add(new Functions(getString(R.string.trip_plan), R.mipmap.traval, true));
        functionsList.add(new Functions(getString(R.string.station_info), R.mipmap.station_info_icon, true));
        functionsList.add(new Functions(getString(R.string.first_lastbus), R.mipmap.first_last_icon, true));
        functionsList.add(new Functions(getString(R.string.train_location), R.mipmap.train_location , true));
        functionsList.add(new Functions(getString(R.string.congestion_degree), R.mipmap.congection, true));
        functionsList.add(new Functions(getString(R.string.ticket_buy), R.mipmap.buy_tickets, true));
        functionsList.add(new Functions(getString(R.string.limit_subscribe), R.mipmap.limit_blue, true));
        functionsList.add(new Functions(getString(R.string.equipment_repair), R.mipmap.equipment_repair_icon, true));
        functionsList.add(new Functions(getString(R.string.facility_info), R.mipmap.equipment_icon, true));
        functionsList.add(new Functions(getString(R.string.shop_info), R.mipmap.shop_info_head_icon, true));
        functionsList.add(new Functions(getString(R.string.ticket_introduce), R.mipmap.ticket_introduce_icon, true));
        functionsList.add(new Functions(getString(R.string.operate_info), R.mipmap.operate_info_icon, true));
        functionsList.add(new Functions(getString(R.string.passenger_intrauction), R.mipmap.passenger_notice_icon, true));
        functionsList.add(new Functions(getString(R.string.losing_back), R.mipmap.losing_back_icon, true));
        functionsList.add(new Functions(getString(R.string.subway_info), R.mipmap.subway_baike_icon, true));
        functionsList.add(new Functions(getString(R.string.tell_us), R.mipmap.tell_us_icon, true));
        functionsList.add(new Functions(getString(R.string.my_integral), R.mipmap.jifen_head_icon, true));

        sp = context.getSharedPreferences("Function", context.MODE_PRIVATE);
        // The list is stored as one JSON string under "FunctionList" in the private "Function"
        // preferences file; reFresh writes back to the same key.
        String json = sp.getString("FunctionList", null);
        Gson gson = new Gson();
        directions = gson.fromJson(json, new TypeToken<List<FunctionDirection>>() {
        }.getType());


        tempList = new ArrayList<>();
        tempList.clear();
        // The row count comes from the saved list, not the catalogue. Row i takes its name and
        // checked state from directions[i] and its icon from functionsList[i]. For example, if
        // saved entry 2 is switched off, row 2 shows its saved name unchecked with the third
        // catalogue icon.
        for (int i = 0; i < directions.size(); i++) {
            tempList.add(new Functions(directions.get(i).getName(), functionsList.get(i).getIcon(), directions.get(i).isSelectState()));
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllFunction.addItemDecoration(new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL));
        rvAllFunction.setLayoutManager(manager);
        rvAllFunction.setItemAnimator(new DefaultItemAnimator());

        adapter = new AllFunctionsAdapter(context, tempList);

        rvAllFunction.setAdapter(adapter);

        // Both callbacks use the adapter's row position as an index into directions. This holds
        // because tempList was built one-to-one from that list.
        adapter.setOnCheckListener(new AllFunctionsAdapter.CheckListener() {
            @Override
            public void onChecked(int position) {
                directions.get(position).setSelectState(true);
                reFresh();
            }

            @Override
            public void unChecked(int position) {
                directions.get(position).setSelectState(false);
                reFresh();
            }
        });

    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * clear wipes every key in the "Function" file before writing, so FunctionList is the only
     * value kept there. commit writes synchronously and returns only once the data is stored.
     */
    public void reFresh() {
        Gson gson = new Gson();

        SharedPreferences.Editor editors = sp.edit();
        editors.clear();
        editors.putString("FunctionList", gson.toJson(directions));
        editors.commit();
    }
}
