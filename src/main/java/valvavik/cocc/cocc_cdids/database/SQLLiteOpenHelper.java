package valvavik.cocc.cocc_cdids.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import valvavik.cocc.cocc_cdids.database.bean.DBPathCollection;
import valvavik.cocc.cocc_cdids.database.bean.RecentPath;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库
 * ORMLite helper of the local database that keeps the older app's route lists: the favourite
 * routes ("path_collection") and the recent routes ("path_recent"). One helper serves the whole
 * process; the DAOs it hands out are cached by ORMLite.
 */
public class SQLLiteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "SQLLiteOpenHelper";
    private static final String DATABASE_NAME = "subway_path.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and the saved routes in them.
     */
    private static final int DATABASE_VERSION = 1;

    private static SQLLiteOpenHelper instance;

    private SQLLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The shared helper, made on first use from the application context.
     */
    public static synchronized SQLLiteOpenHelper getHelper(Context context) {
        if (instance == null) {
            // The application context, since the helper lives as long as the process and must not
            // hold an activity.
            instance = new SQLLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists lets onCreate run on a file that already has the tables.
            TableUtils.createTableIfNotExists(connectionSource, DBPathCollection.class);
            TableUtils.createTableIfNotExists(connectionSource, RecentPath.class);
        } catch (SQLException e) {
            Log.e(TAG, "创建数据表失败", e);
            // onCreate cannot throw SQLException, so it is rethrown unchecked and the open fails
            // rather than going on without tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables only hold lists the user can rebuild, so an older schema is dropped and made new.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors, so a missing table does not stop the upgrade.
            TableUtils.dropTable(connectionSource, DBPathCollection.class, true);
            TableUtils.dropTable(connectionSource, RecentPath.class, true);
        } catch (SQLException e) {
            Log.e(TAG, "删除数据表失败", e);
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
