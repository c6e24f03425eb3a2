/*
 * Saves and queries start/end name pairs in path_collection through an ORMLite DAO taken from the
 * shared SQLite helper. A lazily created singleton wraps the DAO. The pair-based methods look rows
 * up by StartName and EndName, so a pair acts as a key even though the table only has a generated
 * id. Each SQLException is printed and swallowed, so failures show up as no-op, false, 0 or null
 * results.
 */
package valvavik.cocc.cocc_cdids.database.dao;

import android.content.Context;

import valvavik.cocc.cocc_cdids.database.MyDataImpl;
import valvavik.cocc.cocc_cdids.database.SQLLiteOpenHelper;
import valvavik.cocc.cocc_cdids.database.bean.DBPathCollection;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PathCollectionDao implements MyDataImpl<DBPathCollection> {
    /**
     * Shared instance, built by the first getInstance call with that call's Context; contexts
     * passed to later calls are ignored.
     */
    private static PathCollectionDao instance;
    private SQLLiteOpenHelper mHelper;
    /**
     * Raw ORMLite Dao, so results need unchecked casts; it stays null if the helper throws in the
     * constructor.
     */
    private Dao dao;
    private Context mContext;

    public PathCollectionDao(Context context) {
        mContext = context;
        try {
            mHelper = SQLLiteOpenHelper.getHelper(mContext);
            dao = mHelper.getDao(DBPathCollection.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Double-checked locking builds the instance at most once, but the public constructor still
     * allows separate instances.
     */
    public static PathCollectionDao getInstance(Context context){
        if ( instance == null ) {
            synchronized (PathCollectionDao.class){
                if ( instance == null ){
                    instance = new PathCollectionDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(ArrayList<DBPathCollection> beanArrayList) {
        try {
            dao.create(beanArrayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(DBPathCollection myBean) {
        try {
            Map<String, Object> QueryMap = new HashMap<>();
            QueryMap.put("StartName", myBean.getStartName());
            QueryMap.put("EndName", myBean.getEndName());
            ArrayList<DBPathCollection> list = (ArrayList<DBPathCollection>) dao.queryForFieldValues(QueryMap);
            if ( list != null && list.size() > 0 ){
                DBPathCollection dbPathCollection = list.get(0);
                dbPathCollection.setStartName(myBean.getStartName());
                dbPathCollection.setEndName(myBean.getEndName());
                dbPathCollection.setInserTime(System.currentTimeMillis());
                dao.createOrUpdate(dbPathCollection);
            }
            else {
                dao.create(myBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-saves each row matching the pair through dao.update; insertTime is not changed.
     */
    public void update(String startName, String endName) {
        try {
            Map<String, Object> QueryMap = new HashMap<>();
            QueryMap.put("StartName", startName);
            QueryMap.put("EndName", endName);
            ArrayList<DBPathCollection> list = (ArrayList<DBPathCollection>) dao.queryForFieldValues(QueryMap);
            if ( list != null ){
                for ( DBPathCollection bean : list) {
                    bean.setStartName(startName);
                    bean.setEndName(endName);
                    dao.update(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has exactly this StartName and EndName; false on no match or a
     * database error.
     */
    public boolean exist(String startName, String endName) {
        try {
            Map<String, Object> QueryMap = new HashMap<>();
            QueryMap.put("StartName", startName);
            QueryMap.put("EndName", endName);
            ArrayList<DBPathCollection> list = (ArrayList<DBPathCollection>) dao.queryForFieldValues(QueryMap);
            if ( list != null && list.size() > 0 ){
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes matches one at a time and returns how many matched; 0 on error, though rows already
     * deleted stay deleted.
     */
    public int delete(String startName, String endName) {
        try {
            Map<String, Object> QueryMap = new HashMap<>();
            QueryMap.put("StartName", startName);
            QueryMap.put("EndName", endName);
            ArrayList<DBPathCollection> list = (ArrayList<DBPathCollection>) dao.queryForFieldValues(QueryMap);
            if ( list != null ){
                for ( DBPathCollection bean : list) {
                    dao.delete(bean);
                }
                return list.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int deleteAll() {
        int result = 0;
        try {
            // clearTable empties the table but keeps it; the result is the count ORMLite returns,
            // or 0 on error.
            result = TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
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
    public ArrayList queryId(int id) {
        return null;
    }

    /**
     * Returns rows in the reverse of queryForAll's order, and null rather than an empty list if
     * the query throws.
     */
    @Override
    public ArrayList queryAll() {
        ArrayList<DBPathCollection> list = null;
        try {
            list = (ArrayList<DBPathCollection>) dao.queryForAll();
            if ( list != null ){
                Collections.reverse(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
