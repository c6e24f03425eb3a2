/*
 * Pager adapter that shows one page per PoiItem, with the item's title, details and distance plus
 * start and end buttons. Refresh copies the given list and notifies the pager. Each page is
 * inflated and added to the container by a SimpleDataBinding, which is the key object that
 * isViewFromObject matches and destroyItem removes. Taps on either button pass the item's title to
 * the OnSartEndSelect listener.
 */
package valvavik.cocc.cocc_cdids.views;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiPagerAdapter extends PagerAdapter {
    private List<PoiItem> viewList = new ArrayList<>();
    private PoiPagerAdapter.OnSartEndSelect OnSartEndSelect;

    public void Refresh(List<PoiItem> viewList){
        this.viewList.clear();
        this.viewList.addAll(viewList);
        notifyDataSetChanged();
    }

    public PoiItem getItemData(int position){
        // Positions at or past the end return null instead of throwing.
        return position<viewList.size()?viewList.get(position):null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDataBinding simpleDataBinding = new SimpleDataBinding(container, R.layout.recycler_item);
        simpleDataBinding.bind(position,viewList.get(position));
        return simpleDataBinding;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SimpleDataBinding viewPager = (SimpleDataBinding) object;
        container.removeView(viewPager.getRootView());
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
        // all pages are rebuilt from the new list instead of keeping stale bindings.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        SimpleDataBinding simpleDataBinding = (SimpleDataBinding) object;
        return view == simpleDataBinding.getRootView();
    }

    public void setOnSartEndSelect(PoiPagerAdapter.OnSartEndSelect OnSartEndSelect){
        this.OnSartEndSelect = OnSartEndSelect;
    }

    public interface  OnSartEndSelect{
        public void OnStartSelect(String data);
        public void OnEndSelect(String data);
    }

    private class SimpleDataBinding {
        private View rootView;

        public SimpleDataBinding(ViewGroup container,int layoutid){
            // The page is inflated without a parent, so its XML root's layout attributes are not
            // applied before it is added to the container.
            rootView = LayoutInflater.from(container.getContext()).inflate(layoutid,null);
            // A colour of 0 is fully transparent, so the container's own background is cleared
            // each time a page is created.
            container.setBackgroundColor(0);
            container.addView(rootView);
        }
        public View getRootView(){
            return rootView;
        }

        public SimpleDataBinding bind(int position,final PoiItem poiItem){
            TextView title = (TextView) rootView.findViewById(R.id.title);
            title.setText("地铁: "+poiItem.getTitle());
            TextView content = (TextView) rootView.findViewById(R.id.describe);
            content.setText("详情: "+poiItem.getAdName()+poiItem.getSnippet());
            TextView distance = (TextView) rootView.findViewById(R.id.dviewistance);
            distance.setText("距离: "+poiItem.getDistance()+"米   ");
            View startView =rootView.findViewById(R.id.start_btn_container);
            View endView = rootView.findViewById(R.id.end_btn_container);
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time, so a listener set after the pages
                    // were bound still receives the selection; with none set, the tap is ignored.
                    if(OnSartEndSelect!=null){
                        OnSartEndSelect.OnStartSelect(poiItem.getTitle());
                    }
                }
            });
            endView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(OnSartEndSelect!=null){
                        OnSartEndSelect.OnEndSelect(poiItem.getTitle());
                    }
                }
            });
            return this;
        }
    }
}
