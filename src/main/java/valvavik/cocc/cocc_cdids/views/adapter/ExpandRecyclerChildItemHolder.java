/*
 * Fills the expanded child area of a list entry with a small table that is built each time the row
 * is bound. onBindViewHolder clears the wrapper, looks at the class of the first child element,
 * and hands off to one of three builders. Each builder inflates a header from the excleitem
 * layout, then adds data rows made from excel_subitem layouts into a block's sub_wrapper. The bank
 * and card builders gather all qualifying children into one block and attach it only if at least
 * one row was produced. The shop builder attaches one block per child.
 */
package valvavik.cocc.cocc_cdids.views.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.ShopInfoTFTBean;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBank;
import valvavik.cocc.cocc_cdids.net.response.ShopinfoBean;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;

/**
 * 扩展布局 子项 ViewHolder 根据不同的内容布局 子项
 */
public class ExpandRecyclerChildItemHolder extends BaseViewHolder {
    /**
     * Header text size. setTextSize with one argument reads it in scaled pixels (sp).
     */
    private int TextSize = 15;
    /**
     * Container looked up from R.id.wrapper once, in the constructor. Every builder appends its
     * views here, and it is the only view state kept between binds.
     */
    private LinearLayoutCompat linearLayoutCompat;
    /**
     * Colours are parsed once per holder. Header labels use TitleColor; data cells and block
     * titles use StationNameColor or DesColor, depending on the builder.
     */
    public final int TitleColor = Color.parseColor("#01b1ef");
    public final int StationNameColor = Color.parseColor("#352578");
    public final int DesColor = Color.parseColor("#60d5fe");
    public ExpandRecyclerChildItemHolder(View itemView) {
        super(itemView);
        linearLayoutCompat = (LinearLayoutCompat) itemView.findViewById(R.id.wrapper);
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.Adapter adapter, ItemBean itemBean, ItemClickListener itemClickListener) {
        // The RecyclerView reuses holders, so the previous item's table must be removed first.
        // Without this step, the new table would be appended below the old one.
        linearLayoutCompat.removeAllViews();
        // An empty child list leaves the wrapper empty. getChildData must not return null. The
        // first element alone picks the builder, and each builder casts every element to that same
        // type, so the list must hold only one bean type.
        if(itemBean.getChildData().size()!=0) {
            if (itemBean.getChildData().get(0) instanceof ShopinfoBean.ReturnDataBean) {
                GenerateShopinfo(context, itemBean);
            }
            if (itemBean.getChildData().get(0) instanceof ShopInfoTFTBean.ReturnDataBean) {
                GenerateShopinfoTFT(context, itemBean);
            }
            if (itemBean.getChildData().get(0) instanceof ShopinfoBank.ReturnDataBean) {
                GenerateShopinfoBank(context, itemBean);
            }
        }
    }

    /**
     * Builds the bank table: a header whose block title is hidden and whose two column labels are
     * weighted equally. It is followed by one block whose rows pair a station name with its
     * getAtm_desc text.
     */
    private void GenerateShopinfoBank(Context context, ItemBean itemBean) {
        View TopTitle = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
        TextView topText = (TextView) TopTitle.findViewById(R.id.title);
        topText.setText("银行");
        topText.setTextColor(TitleColor);
        topText.setTextSize(TextSize);
        topText.setVisibility(View.GONE);
        LinearLayoutCompat TopsubWarpper = (LinearLayoutCompat) TopTitle.findViewById(R.id.sub_wrapper);
        // With attachToRoot set to true, inflate adds the cell layout to TopsubWarpper and returns
        // TopsubWarpper itself. The findViewById calls that follow therefore search the wrapper,
        // which now contains the new cells.
        View TopSubExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, TopsubWarpper, true);
        TextView topEnter = (TextView) TopSubExcel.findViewById(R.id.enter);
        topEnter.setTextColor(TitleColor);
        topEnter.setTextSize(TextSize);
        topEnter.setText("车站");
        // Weight 1 on both cells splits the row width evenly between the two columns.
        // setLayoutParams re-applies the changed params so the new weight is picked up.
        LinearLayout.LayoutParams enterParams = (LinearLayout.LayoutParams) topEnter.getLayoutParams();
        enterParams.weight = 1;
        topEnter.setLayoutParams(enterParams);
        TextView topShopname = (TextView) TopSubExcel.findViewById(R.id.shopname);
        topShopname.setTextColor(TitleColor);
        topShopname.setTextSize(TextSize);
        topShopname.setText("网点位置");
        LinearLayout.LayoutParams shopnameParams = (LinearLayout.LayoutParams) topShopname.getLayoutParams();
        shopnameParams.weight = 1;
        topShopname.setLayoutParams(shopnameParams);
        linearLayoutCompat.addView(TopTitle);

        View item = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
        TextView Title = (TextView) item.findViewById(R.id.title);
        Title.setTextColor(DesColor);
        Title.setText("中国银行");
        // The block title is hidden here as well, so the bank block shows only its rows.
        Title.setVisibility(View.GONE);
        // Records whether any child produced a row. Children whose getAtm_desc is null are
        // skipped; for example, three children with one null description give two rows.
        boolean isadd=false;
        for (Object obj : itemBean.getChildData()) {
            ShopinfoBank.ReturnDataBean returnDataBean = (ShopinfoBank.ReturnDataBean) obj;
            if (returnDataBean.getAtm_desc() != null) {
                LinearLayoutCompat subWarpper = (LinearLayoutCompat) item.findViewById(R.id.sub_wrapper);
                View SunExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, subWarpper, false);
                TextView Enter = (TextView) SunExcel.findViewById(R.id.enter);
                LinearLayout.LayoutParams LayoutParams3 = (LinearLayout.LayoutParams) Enter.getLayoutParams();
                LayoutParams3.weight = 1;
                Enter.setLayoutParams(LayoutParams3);
                TextView Shopname = (TextView) SunExcel.findViewById(R.id.shopname);
                LinearLayout.LayoutParams LayoutParams4 = (LinearLayout.LayoutParams) Shopname.getLayoutParams();
                LayoutParams4.weight = 1;
                Shopname.setLayoutParams(LayoutParams4);
                Enter.setTextColor(StationNameColor);
                Enter.setText(returnDataBean.getStation_name());

                Shopname.setTextColor(StationNameColor);
                Shopname.setText(returnDataBean.getAtm_desc());

                isadd=true;
                subWarpper.addView(SunExcel);
            }
        }
        // A block with no rows is never attached, so only the header remains in the wrapper.
        if(isadd)
        linearLayoutCompat.addView(item);
    }

    /**
     * Builds the card-service table the same way as the bank version, with three differences: the
     * header title and block title stay visible, the cells keep the weights set in excel_subitem,
     * and children with a null getTft_desc are skipped.
     */
    private void GenerateShopinfoTFT(Context context, ItemBean itemBean) {
        View TopTitle = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
        TextView topText = (TextView) TopTitle.findViewById(R.id.title);
        topText.setText("服务形式");
        topText.setTextColor(TitleColor);
        topText.setTextSize(TextSize);
        LinearLayoutCompat TopsubWarpper = (LinearLayoutCompat) TopTitle.findViewById(R.id.sub_wrapper);
        View TopSubExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, TopsubWarpper, true);
        TextView topEnter = (TextView) TopSubExcel.findViewById(R.id.enter);
        topEnter.setTextColor(TitleColor);
        topEnter.setTextSize(TextSize);
        topEnter.setText("车站");
        TextView topShopname = (TextView) TopSubExcel.findViewById(R.id.shopname);
        topShopname.setTextColor(TitleColor);
        topShopname.setTextSize(TextSize);
        topShopname.setText("出入口");
        linearLayoutCompat.addView(TopTitle);

        boolean isadd=false;
        View item = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
        TextView Title = (TextView) item.findViewById(R.id.title);
        Title.setTextColor(DesColor);
        Title.setText("天府通");
        for (Object obj : itemBean.getChildData()) {
            ShopInfoTFTBean.ReturnDataBean returnDataBean = (ShopInfoTFTBean.ReturnDataBean) obj;
            if (returnDataBean.getTft_desc()!= null) {
                LinearLayoutCompat subWarpper = (LinearLayoutCompat) item.findViewById(R.id.sub_wrapper);
                View SunExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, subWarpper, false);
                TextView Enter = (TextView) SunExcel.findViewById(R.id.enter);
                TextView Shopname = (TextView) SunExcel.findViewById(R.id.shopname);
                Enter.setTextColor(StationNameColor);
                Enter.setText(returnDataBean.getStation_name());

                Shopname.setTextColor(StationNameColor);
                Shopname.setText(returnDataBean.getTft_desc());
                isadd=true;
                subWarpper.addView(SunExcel);
            }
        }
        if(isadd)
            linearLayoutCompat.addView(item);
    }

    /**
     * Builds the shop table. After the header, each child gets its own block titled with its
     * station name, and each line of getShops_desc becomes one row. getShops_desc must not be
     * null, because split is called on it directly.
     */
    private void GenerateShopinfo(Context context, ItemBean itemBean) {
        View TopTitle = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
        TextView topText = (TextView) TopTitle.findViewById(R.id.title);
        topText.setText("车站");
        topText.setTextColor(TitleColor);
        topText.setTextSize(TextSize);
        LinearLayoutCompat TopsubWarpper = (LinearLayoutCompat) TopTitle.findViewById(R.id.sub_wrapper);
        View TopSubExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, TopsubWarpper, true);
        TextView topEnter = (TextView) TopSubExcel.findViewById(R.id.enter);
        topEnter.setTextColor(TitleColor);
        topEnter.setTextSize(TextSize);
        topEnter.setText("临近出入口");
        TextView topShopname = (TextView) TopSubExcel.findViewById(R.id.shopname);
        topShopname.setTextColor(TitleColor);
        topShopname.setTextSize(TextSize);
        topShopname.setText("经营商家");
        linearLayoutCompat.addView(TopTitle);
        for (Object obj : itemBean.getChildData()) {
            ShopinfoBean.ReturnDataBean returnDataBean = (ShopinfoBean.ReturnDataBean) obj;
            View item = LayoutInflater.from(context).inflate(R.layout.excleitem, linearLayoutCompat, false);
            TextView Title = (TextView) item.findViewById(R.id.title);
            Title.setTextColor(StationNameColor);
            Title.setText(returnDataBean.getStation_name());
            LinearLayoutCompat subWarpper = (LinearLayoutCompat) item.findViewById(R.id.sub_wrapper);
            String shopsDesc = returnDataBean.getShops_desc();
            // 按字面的 "\n" 分行、"\t" 分列
            String[] EnterArr = shopsDesc.split("\\\\n");
            for (String EnterItem : EnterArr) {
                // Example: the text A\tB\nC, written with literal backslashes, gives the lines
                // "A\tB" and "C". The first row then shows A in the entrance column and B in the
                // shop column, and the second row shows only C.
                String[] arr = EnterItem.split("\\\\t");
                View SunExcel = LayoutInflater.from(context).inflate(R.layout.excel_subitem, subWarpper, false);
                TextView Enter = (TextView) SunExcel.findViewById(R.id.enter);
                TextView Shopname = (TextView) SunExcel.findViewById(R.id.shopname);
                Enter.setTextColor(StationNameColor);
                // String.split drops trailing empty strings, so a line made only of a literal \t
                // yields an empty array and both cells keep their layout text. A line without a
                // tab yields one element and leaves the shop column unset. The entrance text
                // passes through StringUtil.getENCharacter before it is shown.
                if (arr.length >= 1)
                    Enter.setText(StringUtil.getENCharacter(arr[0]));
                Shopname.setTextColor(DesColor);
                if (arr.length >= 2)
                    Shopname.setText(arr[1]);

                subWarpper.addView(SunExcel);
            }
            linearLayoutCompat.addView(item);
        }

    }
}
