/*
 * Lists saved routes as "start-end" strings and lets each row either open route planning or remove
 * the saved route. onCreateView builds the list with an adapter over the shared data list.
 * onActivityCreated then fills that list from the path collection store and refreshes the adapter,
 * so the recycler must already exist when it runs. A click on the row text splits the string back
 * into start and end names for MapLineActivity; a click on the delete icon removes that pair from
 * the store and from data.
 */
package valvavik.cocc.cocc_cdids.activities.collection;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivity;
import valvavik.cocc.cocc_cdids.database.bean.DBPathCollection;
import valvavik.cocc.cocc_cdids.database.dao.PathCollectionDao;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteFragment extends Fragment {
    RecyclerView RecyclerView;
    /**
     * Backing list for the adapter, holding one "start-end" string per saved route; it is rebuilt
     * in onActivityCreated and shrinks when a route is deleted.
     */
    List<String>data = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not measured against any container.
        View root = inflater.inflate(R.layout.recycyler_view, null);
        RecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        RecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        RecyclerView.setAdapter(new RouteFragmentAdapter());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PathCollectionDao pathCollectionDao = PathCollectionDao.getInstance(getContext().getApplicationContext());
        ArrayList<DBPathCollection> arrayList = pathCollectionDao.queryAll();
        // When the store returns null or an empty list, data keeps whatever it already held;
        // otherwise it is cleared first, so rebuilding this reused fragment's view does not
        // duplicate rows.
        if(arrayList!=null&&arrayList.size()>0){
            data.clear();
            for (DBPathCollection pathCollection : arrayList) {
                // For example, a route stored with start A and end B becomes the row text "A-B".
                data.add(pathCollection.getStartName()+"-"+pathCollection.getEndName());
            }
        }
        RecyclerView.getAdapter().notifyDataSetChanged();
    }


    class RouteFragmentAdapter extends RecyclerView.Adapter {


        /**
         * Delegates to the default, which calls the two-argument bind below, so payload updates
         * get a full rebind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_route_item,parent,false);
            return new MyViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.TextView.setText(data.get(position));
            /**
             * 点击tv跳转真实制定路线规划界面
             * */
            viewHolder.TextView.setTag(R.layout.collection_route_item, position);
            viewHolder.TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ps = (int) v.getTag(R.layout.collection_route_item);
                    // Skips positions that no longer exist after deletions shrank data; for "A-B",
                    // element 0 is the start name A and element 1 is the stop name B.
                    if (ps< data.size()){
                        String[] nameArray = data.get(ps).split("-");
                        Intent intent = new Intent(getActivity(), MapLineActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("START_STAION_NAME", nameArray[0]);
                        bundle.putString("STOP_STAION_NAME", nameArray[1]);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            });
            viewHolder.ImageView.setTag(R.layout.collection_route_item, position);
            viewHolder.ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Locks on the fragment and disables the icon while the delete runs,
                    // re-enabling it on each branch.
                    synchronized (RouteFragment.this) {
                        view.setClickable(false);
                        int ps = (int) view.getTag(R.layout.collection_route_item);
                        if (ps >= data.size()) {
                            view.setClickable(true);
                        } else {
                            String value = data.get(ps);
                            if (value != null) {
                                String[] stationNameArrays = value.split("-");
                                String startName = stationNameArrays[0];
                                String stopName = stationNameArrays[1];
                                PathCollectionDao pathCollectionDao = PathCollectionDao.getInstance(getContext().getApplicationContext());
                                // Deletes from the store first, then removes the first equal
                                // string from data; notifyDataSetChanged rebinds every row so that
                                // the stored positions match the shortened list.
                                pathCollectionDao.delete(startName,stopName);
                                data.remove(value);
                                RouteFragmentAdapter.this.notifyDataSetChanged();
                                ToastUtil.showToast(getContext(), "取消成功");
                            }
                            view.setClickable(true);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows data, so an empty store shows no rows.
            return data.size();
        }

         class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView TextView;
            private ImageView ImageView;

            public MyViewHolder(View itemView) {
            super(itemView);
            TextView = (TextView) itemView.findViewById(R.id.textView);
            ImageView = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }
    }
}
