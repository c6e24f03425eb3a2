/*
 * Maps a row of the path_recent table, with the same columns as path_collection: a generated id,
 * non-null start and end names, and an insert time that PathRecentDao sorts on to list rows newest
 * first.
 */
package valvavik.cocc.cocc_cdids.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "path_recent")
public class RecentPath {
    /**
     * Generated on create; PathRecentDao deletes rows by this value, and QueryFirst returns the
     * row with the lowest one.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "StartName")
    private String StartName;
    @DatabaseField(canBeNull = false, columnName = "EndName")
    private String EndName;
    @DatabaseField(canBeNull = false, columnName = "insertTime")
    long InserTime;

    public int getId() {
        return id;
    }

    public String getStartName() {
        return StartName;
    }

    public void setStartName(String startName) {
        StartName = startName;
    }

    public String getEndName() {
        return EndName;
    }

    public void setEndName(String endName) {
        EndName = endName;
    }

    public long getInserTime() {
        return InserTime;
    }

    public void setInserTime(long inserTime) {
        InserTime = inserTime;
    }

    @Override
    public String toString() {
        return "RecentPath{" +
                "id=" + id +
                ", StartName='" + StartName + '\'' +
                ", EndName='" + EndName + '\'' +
                ", InserTime=" + InserTime +
                '}';
    }
}
