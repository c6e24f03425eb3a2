/*
 * Shows stations saved as a JSON list in shared preferences and removes one when the adapter
 * reports a delete. onCreateView reads "stationCollectionTag" from the "stationCollection"
 * preferences, decodes it with Gson into collectionList and, if the string was non-empty, attaches
 * an adapter. delete removes the entry, writes the whole list back as JSON and rebuilds the
 * adapter. It casts the host activity to BaseActivity to show and dismiss the loading dialog.
 */
package valvavik.cocc.cocc_cdids.activities.collection;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.StationCollectionAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.StringUtil;
import valvavik.cocc.cocc_cdids.utils.ToastUtil;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏站点信息
 */
public class StationFragment extends Fragment implements StationCollectionAdapter.OnDeleteListener {
    /**
     * Starts empty and is replaced by the decoded list; when no JSON is stored, the recycler gets
     * no adapter at all.
     */
    List<Station> collectionList = new ArrayList<>();
    RecyclerView rclStationCollection;
    private StationCollectionAdapter adapter;
    private BaseActivity baseActivity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recycyler_view, null);
        baseActivity = (BaseActivity) getActivity();
        rclStationCollection = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclStationCollection.setLayoutManager(layoutManager);
        Gson gson = new Gson();
        String json = getActivity().getSharedPreferences("stationCollection", Context.MODE_PRIVATE).getString("stationCollectionTag", "");
        if (!StringUtil.isEmpty(json)) {
            collectionList = gson.fromJson(json, new TypeToken<List<Station>>() {
            }.getType());
            reFresh();
        }
        return root;
    }

    /**
     * Creates a new adapter over the current list on every call and registers this fragment as its
     * delete listener; both the first load and each delete go through here.
     */
    private void reFresh() {
        adapter = new StationCollectionAdapter(getContext(), collectionList);
        rclStationCollection.setAdapter(adapter);
        adapter.setOnDeleteListener(this);
    }

    @Override
    public void delete(int pos) {
        baseActivity.showLodingDiaolog();
        // pos indexes collectionList as the adapter shows it; commit writes the shortened list
        // synchronously before the adapter is rebuilt.
        collectionList.remove(pos);
        Gson gson = new Gson();
        String json = gson.toJson(collectionList);
        getContext().getSharedPreferences("stationCollection", Context.MODE_PRIVATE).edit().putString("stationCollectionTag", json).commit();
        reFresh();
        // reFresh has already attached a fresh adapter over the shortened list, so this removal
        // notice goes to the new adapter.
        adapter.notifyItemRemoved(pos);
        baseActivity.DismissLoadingDialog();
        ToastUtil.showToast(getContext(),"取消成功");
    }
}
