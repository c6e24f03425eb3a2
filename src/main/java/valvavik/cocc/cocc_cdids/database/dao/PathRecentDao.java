/*
 * Keeps the recent-path history in path_recent through a typed ORMLite DAO from the shared SQLite
 * helper. Inserting a pair that already exists refreshes its insertTime instead of adding a row,
 * and queryAll lists rows by insertTime, newest first. QueryFirst and deleteByid let a caller find
 * and remove the lowest-id row. Errors are printed and yield null or 0.
 */
package valvavik.cocc.cocc_cdids.database.dao;

import android.content.Context;

import valvavik.cocc.cocc_cdids.database.MyDataImpl;
import valvavik.cocc.cocc_cdids.database.SQLLiteOpenHelper;
import valvavik.cocc.cocc_cdids.database.bean.RecentPath;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathRecentDao implements MyDataImpl<RecentPath> {

    private SQLLiteOpenHelper mHelper;
    private Dao<RecentPath , Integer> dao;
    private Context mContext;

    public PathRecentDao(Context context) {
        mContext = context;
        try {
            mHelper = SQLLiteOpenHelper.getHelper(mContext);
            dao = mHelper.getDao(RecentPath.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(ArrayList<RecentPath> beanArrayList) {

    }

    /**
     * Upsert on the name pair: a match only gets its insertTime refreshed through update, so
     * revisiting A→B moves it to the top of queryAll; a new pair is created as a row.
     */
    @Override
    public void insert(RecentPath myBean) {
        try {
            Map<String, Object> QueryMap = new HashMap<>();
            QueryMap.put("StartName", myBean.getStartName());
            QueryMap.put("EndName", myBean.getEndName());
            ArrayList<RecentPath> list = (ArrayList<RecentPath>) dao.queryForFieldValues(QueryMap);
            if ( list != null && list.size() > 0 ){
                RecentPath dbPathCollection = list.get(0);
                dbPathCollection.setInserTime(System.currentTimeMillis());
                dao.update(dbPathCollection);
            }
            else {
                dao.create(myBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int deleteAll() {
        int result = 0;
        try {
            result = TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ascending id order makes the first result the earliest-created row still present; null when
     * the table is empty or the query fails.
     */
    public RecentPath QueryFirst() {
        try {
            List<RecentPath> query = dao.queryBuilder().orderBy("id",true).query();
            if ( query != null && query.size() > 0 ){
                return query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the number of rows removed: 1 when the id existed, 0 when it did not or on error.
     */
    public int deleteByid(int id) {
        int result = 0;
        try {
            result = dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long queryCount() {
        //返回总的条数
        long count = 0;
        try {
            count = dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public ArrayList<RecentPath> queryId(int id) {
        return null;
    }

    /**
     * Sorted by the insertTime column descending; null, not an empty list, if the query fails.
     */
    @Override
    public List<RecentPath> queryAll() {
        List<RecentPath> query = null;
        try {
            query = dao.queryBuilder().orderBy("insertTime",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }
}
