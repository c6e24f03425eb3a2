/*
 * Shows a drop-down list of Tip suggestions under an anchor view and reports the one the user
 * picks. show builds a non-focusable popup holding a RecyclerView with an initially empty adapter.
 * Refrsh then stores the keywords and pushes new Tip data into that adapter, which highlights the
 * first keyword match in each name. Tapping a row hands its Tip to the OnItemClicked listener and
 * closes the popup through disMiss. Refrsh does nothing unless show has created the popup, and
 * disMiss drops it, so show must come before Refrsh.
 */
package valvavik.cocc.cocc_cdids.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.utils.UIUitils;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

public class MyPopWindow {
    private PopupWindow PopupWindow;
    private Context Context;
    private OnItemClicked OnClickListener;
    /**
     * Read by the adapter while binding rows, so it must be set before the adapter is refreshed.
     */
    private String keyWords;

    public MyPopWindow(Context context) {

        this.Context = context;

    }

    public void show(View archView){
        // A null anchor or a popup that is already showing makes this a no-op; otherwise a fresh
        // popup and adapter replace any earlier ones.
        if(archView!=null&&(PopupWindow==null||!PopupWindow.isShowing())){
            RecyclerView contentview = (RecyclerView) LayoutInflater.from(Context).inflate(R.layout.popwindow_list,null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentview.setLayoutManager(layoutManager);

            // Width comes from the anchor as currently laid out, so the list lines up with it; an
            // anchor that has not been measured yet gives a width of 0.
            int width = archView.getWidth();
            ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
            contentview.setLayoutParams(layoutParams);
            contentview.setAdapter(new MyPopWindowAdapter());
            PopupWindow = new PopupWindow(contentview,width,ViewGroup.LayoutParams.WRAP_CONTENT,false);
            // The popup is non-focusable, so focus stays with the anchor; INPUT_METHOD_NEEDED and
            // adjust-resize let it work alongside the soft keyboard.
            PopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            PopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            PopupWindow.setBackgroundDrawable(new BitmapDrawable());
            PopupWindow.setOutsideTouchable(false);
            // The negative offset pulls the list up by 7 dp so it overlaps the anchor's bottom
            // edge.
            PopupWindow.showAsDropDown(archView,0,-(int) UIUitils.dp2Px(7));
        }
    }

    public void disMiss(){
        if(PopupWindow!=null&&PopupWindow.isShowing()){
            PopupWindow.dismiss();
            // Clearing the reference makes later Refrsh calls do nothing until show runs again.
            PopupWindow = null;
        }
    }
    private class MyPopWindowAdapter extends  RecyclerView.Adapter{

        private List<Tip> data = new ArrayList<>();

        public void Refrsh(List<Tip> data){
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchview_popwindow_item,parent,false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder holder1 = (MyHolder) holder;
            String name = data.get(position).getName();
            // Only the first occurrence is coloured: for the name "Central Station" and the
            // keywords "Station", indexOf gives 8, so the span covers 8 to 15.
            if(!TextUtils.isEmpty(keyWords)&&!TextUtils.isEmpty(name)&&name.contains(keyWords)){
                SpannableString spannableString = new SpannableString(name);
                ForegroundColorSpan textForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2a78f9"));
                spannableString.setSpan(textForegroundColorSpan,name.indexOf(keyWords),name.indexOf(keyWords)+keyWords.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder1.TextView.setText(spannableString);
            }else{
                // String.valueOf turns a null name or address into the text "null".
                holder1.TextView.setText(String.valueOf(name));
            }
            name = data.get(position).getAddress();
            holder1.content.setText(String.valueOf(name));
            // The Tip is stored on the row view under the layout id, so the click handler reads
            // back the item for whichever position the row last showed.
            holder1.root.setTag(R.layout.searchview_popwindow_item,data.get(position));
            holder1.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap does nothing and the popup stays open.
                    if(OnClickListener!=null){
                        Tip tip = (Tip) view.getTag(R.layout.searchview_popwindow_item);
                        OnClickListener.OnItemClicked(tip);
                        disMiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class MyHolder extends  RecyclerView.ViewHolder{

            private View root;
            private TextView TextView;
            private ImageView iv_metro;
            private TextView content;
            public MyHolder(View itemView) {
                super(itemView);
                root = itemView;
                TextView = (TextView) itemView.findViewById(R.id.text);
                iv_metro = (ImageView) itemView.findViewById(R.id.pop_item_metro);
                content = (TextView) itemView.findViewById(R.id.describe);
            }

        }
    }

    public MyPopWindow.OnItemClicked getOnClickListener() {
        return OnClickListener;
    }

    public void setOnClickListener(MyPopWindow.OnItemClicked onClickListener) {
        OnClickListener = onClickListener;
    }

    public void Refrsh(List<Tip> data ,String keywords){
        if(PopupWindow!=null){
            RecyclerView recyclerView = (RecyclerView) PopupWindow.getContentView();
            MyPopWindowAdapter adapter = (MyPopWindowAdapter) recyclerView.getAdapter();
            // Set before the adapter refresh because notifyDataSetChanged rebinds rows that read
            // this field.
            this.keyWords = keywords;
            adapter.Refrsh(data);
        }
    }

    public interface OnItemClicked{
        public void OnItemClicked(Tip tip);
    }
}
