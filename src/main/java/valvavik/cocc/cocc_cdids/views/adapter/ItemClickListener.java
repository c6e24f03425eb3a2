package valvavik.cocc.cocc_cdids.views.adapter;

import valvavik.cocc.cocc_cdids.views.adapter.bean.ItemBean;

/**
 * 顶部父项item 展开与隐藏事件
 */
public interface ItemClickListener {
    /**
     * @param itemBean data latched (contains children data)
     */
    void onExpandChildren(ItemBean itemBean);

    /**
     * Called with the group being collapsed, before its expand flag is cleared.
     */
    void onHideChildren(ItemBean itemBean);
}
