/*
 * Shows a flat list that acts as an expandable tree: each ItemBean in ParentData is either a
 * parent row (type 1) or a child row (type 2), and the bean's type doubles as the view type.
 * Parent holders receive the ItemClickListener. Expanding inserts the parent's single child bean
 * directly after it, and hiding removes the row after it only if that row is a child. ClearChild
 * and ClearChildType both collapse every row, but ClearChild also drops each parent's child and
 * child data, while ClearChildType keeps them so rows can expand again. An OnScrollListener, if
 * set, is told which row to scroll to after an expand or collapse.
 */
package valvavik.cocc.cocc_cdids.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.adapter.BaseViewHolder;
import valvavik.cocc.cocc_cdids.views.adapter.ExpandRecyclerChildItemHolder;
import valvavik.cocc.cocc_cdids.views.adapter.ExpandRecyclerParentHolder;
import valvavik.cocc.cocc_cdids.views.adapter.ItemClickListener;
import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExpandRecyclerAdapter extends RecyclerView.Adapter {
    private List<ItemBean> ParentData = new Vector<>();
    /**
     * Reused buffer returned by getData; every call clears and refills this same list, so an
     * earlier result held by a caller changes too.
     */
    List<ItemBean> copy = new ArrayList<>();
    private Context Context;
    private OnScrollListener mOnScrollListener;

    public ExpandRecyclerAdapter(Context Context) {
        this.Context = Context;
    }


    public void Refresh(List<ItemBean> Data) {
        ParentData.clear();
        ParentData.addAll(Data);
        notifyDataSetChanged();
    }

    public List<ItemBean> getData() {
        copy.clear();
        copy.addAll(ParentData);
        return copy;
    }

    //闭合关闭所有展开子类
    public synchronized void ClearChild() {
        // Works on the copy from getData, then Refresh rebuilds ParentData from it and redraws the
        // list.
        List<ItemBean> ItemBeanList = getData();
        for (int i = 0; i < ItemBeanList.size(); i++) {
            ItemBean ItemBean = ItemBeanList.get(i);
            // With the child cleared, a later onExpandChildren on this bean finds no child and
            // inserts nothing.
            ItemBean.setChild(null);
            ItemBean.setChildData(null);
            ItemBean.setExpand(false);
            // Decrementing i after a removal re-checks the index the next bean shifted into;
            // removing index 3 moves the bean at 4 to 3, which is visited next.
            if (ItemBean.getType() == ChildType)
                ItemBeanList.remove(i--);
        }
        Refresh(ItemBeanList);
    }

    @Override
    public int getItemViewType(int position) {
        return ParentData.get(position).getType();
    }

    private static final int ParentType = 1;
    private static final int ChildType = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        if (viewType == ParentType) {
            View rootView = LayoutInflater.from(Context).inflate(R.layout.recycler_item_shop_info_parent, parent, false);
            ViewHolder = new ExpandRecyclerParentHolder(rootView);
        } else if (viewType == ChildType) {
            View rootView = LayoutInflater.from(Context).inflate(R.layout.excel_wrapper, parent, false);
            ViewHolder = new ExpandRecyclerChildItemHolder(rootView);
        }
        return ViewHolder;
    }

    private ItemClickListener ItemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(ItemBean ItemBean) {
            int position = getCurrentPosition(ItemBean);
            ItemBean c = ItemBean.getChild();
            if (c != null) {
                add(c, position + 1);
                // Scrolls only when the parent was the last row before the insert: with 5 rows and
                // the parent at 4, the child goes in at 5, the size becomes 6, and 4 equals 6 - 2,
                // so row 5 is scrolled to.
                if (position == ParentData.size() - 2) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.scrollTo(position + 1);
                    }
                }
            }
        }

        @Override
        public void onHideChildren(ItemBean ItemBean) {
            int position = getCurrentPosition(ItemBean);
            ItemBean c = ItemBean.getChild();
            if (c != null) {
                // remove itself checks that the row is a child type, so a parent row that follows
                // is left in place.
                if ((position + 1) < getItemCount()) {
                    remove(position + 1);
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(position);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder myHolder = (BaseViewHolder) holder;
        // Only parent rows receive the click listener; child rows get null.
        myHolder.onBindViewHolder(Context, this, ParentData.get(position), getItemViewType(position) == ParentType ? ItemClickListener : null);
    }

    @Override
    public int getItemCount() {
        return ParentData.size();
    }

    public synchronized void add(ItemBean bean, int position) {
        ParentData.add(position, bean);
        notifyItemInserted(position);
    }

    protected synchronized void remove(int position) {
        ItemBean ItemBean = ParentData.get(position);
        if (ItemBean != null && ItemBean.getType() == ChildType) {
            ParentData.remove(ItemBean);
            notifyItemRemoved(position);
        }
    }

    public void ClearChildType() {
        List<ItemBean> remove = new ArrayList<>();
        for (int i = 0; i < ParentData.size(); i++) {
            if (ParentData.get(i).getType() == ParentType)
                ParentData.get(i).setExpand(false);
            else
                remove.add(ParentData.get(i));
        }
        ParentData.removeAll(remove);
        notifyDataSetChanged();
    }

    /**
     * Compares by identity, not equals, and returns -1 when the bean is absent.
     */
    private int getCurrentPosition(ItemBean ItemBean) {
        for (int i = 0; i < ParentData.size(); i++) {
            if (ParentData.get(i) == ItemBean)
                return i;
        }
        return -1;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void scrollTo(int i);
    }
}
