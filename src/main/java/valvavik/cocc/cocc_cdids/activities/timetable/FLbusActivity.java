/*
 * First and last bus timetable screen. initView reads a JSON timetable stored in shared
 * preferences, builds one FlbusItemFragment per entry and puts the fragments in a pager. A radio
 * group of lines picks the page: onCheckedChanged turns the button id into a line code, and the
 * code into a page index. setPageOrNoData then shows that page, or the no-data label when the
 * stored list is too short.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FLbusActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


   @InjectView(R.id.iv_head_icon)
   ImageView ivHeadIcon;
   @InjectView(R.id.tv_header)
   TextView tvHeader;
   @InjectView(R.id.station_select_radio_group)
   RadioGroup stationSelectRadioGroup;
   @InjectView(R.id.vp_fl_bus)
   CustomViewPager vpFlBus;
   @InjectView(R.id.tv_nodata)
   TextView noData;
   /**
    * Maps each line radio button id to a two-digit line code, which onCheckedChanged compares to
    * choose a page index.
    */
   private Map<Integer, String> RadioButtonIdtoLineCode;
   /**
    * One fragment per stored timetable entry, in stored order; the pager adapter serves this list
    * directly.
    */
   List<Fragment> fragmentList = new ArrayList<>();


   @Override
   protected int getLayoutId() {
      return R.layout.activity_fl_bus;
   }

   @Override
   public void initView() {
      context = this;
      tvHeader.setText(R.string.first_lastbus);
      ivHeadIcon.setImageResource(R.mipmap.first_last_icon);



      //判断SharedPreference是否为空
      SharedPreferences sharedPreferences = getSharedPreferences("TimeFlPreference", Context.MODE_PRIVATE);
      String str = sharedPreferences.getString("TimeFL", "");

      Gson gson = new Gson();
      TimeFLResult timeFLResult = gson.fromJson(str, TimeFLResult.class);

      // A null parse result leaves fragmentList empty, so every line later shows the no-data
      // label.
      if (timeFLResult != null) {
         List<TimeFLResult.ReturnDataBean> returnDataBeanList = timeFLResult.getReturnData();
         if (returnDataBeanList.size() > 0) {
            for (int i = 0; i < returnDataBeanList.size(); i++) {
               FlbusItemFragment fragment = new FlbusItemFragment();
               Bundle bundle = new Bundle();
               // Each fragment receives its list index under the key position, matching the page
               // index that setPageOrNoData selects.
               bundle.putInt("position", i);
               fragment.setArguments(bundle);
               fragmentList.add(fragment);
            }
         }

      }
      CommonUtil.setBackGroundMode01(this);
      RadioButtonIdtoLineCode = new HashMap<>();
      RadioButtonIdtoLineCode.put(R.id.radio_lin1, "01");
      RadioButtonIdtoLineCode.put(R.id.radio_lin2, "02");
      RadioButtonIdtoLineCode.put(R.id.radio_lin3, "03");
      RadioButtonIdtoLineCode.put(R.id.radio_lin4, "04");
      RadioButtonIdtoLineCode.put(R.id.radio_lin10, "07");
      RadioButtonIdtoLineCode.put(R.id.radio_lin7, "10");

      stationSelectRadioGroup.setOnCheckedChangeListener(this);
      stationSelectRadioGroup.check(R.id.radio_lin1);


      FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
         @Override
         public Fragment getItem(int position) {
            return fragmentList.get(position);
         }

         @Override
         public int getCount() {
            return fragmentList.size();
         }
      };

      vpFlBus.setAdapter(fragmentPagerAdapter);
      fragmentPagerAdapter.notifyDataSetChanged();

   }

   @Override
   protected void initData() {

   }

   @Override
   protected void initListener() {

   }



   @Override
   public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
      // Codes map to indexes as 01→0, 02→1, 03→2, 04→3, 07→4, 10→5. The visibility calls in each
      // branch are replaced by setPageOrNoData, which sets the final state.
      if (RadioButtonIdtoLineCode.get(checkedId).equals("01")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         setPageOrNoData(0);
      } else if (RadioButtonIdtoLineCode.get(checkedId).equals("02")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         setPageOrNoData(1);
      } else if (RadioButtonIdtoLineCode.get(checkedId).equals("03")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         setPageOrNoData(2);
      } else if (RadioButtonIdtoLineCode.get(checkedId).equals("04")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         setPageOrNoData(3);
      } else if (RadioButtonIdtoLineCode.get(checkedId).equals("10")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         // Example: radio_lin7 maps to "10" and so to index 5. With four stored entries, 5 < 4 is
         // false, so the pager is hidden and the no-data label is shown.
         setPageOrNoData(5);
      } else if (RadioButtonIdtoLineCode.get(checkedId).equals("07")) {
         vpFlBus.setVisibility(View.VISIBLE);
         noData.setVisibility(View.GONE);
         setPageOrNoData(4);
      }
   }

   private void setPageOrNoData(int index) {
      // A page exists only when index is below the fragment count, so with an empty list every
      // line shows no data.
      boolean hasPage = index < fragmentList.size();
      vpFlBus.setVisibility(hasPage ? View.VISIBLE : View.GONE);
      noData.setVisibility(hasPage ? View.GONE : View.VISIBLE);
      // The current item is set even when hasPage is false; the pager is hidden in that case.
      vpFlBus.setCurrentItem(index);
   }
}
