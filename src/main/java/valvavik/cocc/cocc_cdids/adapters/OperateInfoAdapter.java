/*
 * Shows operation-info records in a RecyclerView. Each row is inflated from item_operate_info and
 * filled with the record's content, creation time and subject. Callers supply data through
 * Refresh, which copies the items into the adapter's own list and redraws every row. Because of
 * that copy, later changes to the caller's list do not appear until Refresh is called again.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.net.response.QueryOperatResult;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营信息适配器
 */

public class OperateInfoAdapter extends RecyclerView.Adapter<OperateInfoAdapter.ViewHolder>{
    private Context context;
    /**
     * Starts empty, so getItemCount is zero until the first Refresh call.
     */
    private List<QueryOperatResult.ReturnDataBean>operateInfoList=new ArrayList<>();
    private OnOperateinfoItemClick onOperateinfoItemClick;
    public OperateInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list, copies all the given items and then calls notifyDataSetChanged, since any
     * position may have changed. Passing null makes addAll throw.
     */
    public void Refresh(List<QueryOperatResult.ReturnDataBean> list){
        operateInfoList.clear();
        operateInfoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public OperateInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =LayoutInflater.from(context).inflate(R.layout.item_operate_info, parent, false);
        OperateInfoAdapter.ViewHolder viewHolder = new OperateInfoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OperateInfoAdapter.ViewHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount()-1, so get stays in range.
        QueryOperatResult.ReturnDataBean bean = operateInfoList.get(position);
        // The content goes to tvTitle and the subject goes to tvType, not the other way round.
        CommonUtil.setText(holder.tvTitle, bean.getContent());
        CommonUtil.setText(holder.tvDate, bean.getCreateTime());
        CommonUtil.setText(holder.tvType, bean.getSubject());
    }

    @Override
    public int getItemCount() {
        return operateInfoList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
         TextView tvDate,tvType,tvTitle;
         public ViewHolder(View itemView) {
            super(itemView);
            tvDate=(TextView)itemView.findViewById(R.id.tv_date);
            tvType=(TextView)itemView.findViewById(R.id.tv_type);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
        }
    }
    public interface OnOperateinfoItemClick{void onOperateinfoItemClick(int position);}
}
