/*
 * Maps a row of the path_collection table through ORMLite annotations: a generated id, non-null
 * start and end names, and an insert time in milliseconds that PathCollectionDao refreshes when a
 * saved pair is saved again.
 */
package valvavik.cocc.cocc_cdids.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "path_collection")
public class DBPathCollection {
    /**
     * Assigned by the database on create; there is no setter, so it is only filled in by
     * persisting or reading the row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "StartName")
    private String StartName;
    @DatabaseField(canBeNull = false, columnName = "EndName")
    private String EndName;
    @DatabaseField(canBeNull = false, columnName = "insertTime")
    long InserTime;

    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public DBPathCollection() {
    }

    public DBPathCollection(long inserTime) {
        InserTime = inserTime;
    }

    public long getInserTime() {
        return InserTime;
    }

    public void setInserTime(long inserTime) {
        InserTime = inserTime;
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

    @Override
    public String toString() {
        return "DBPathCollection{" +
                "id=" + id +
                ", StartName='" + StartName + '\'' +
                ", EndName='" + EndName + '\'' +
                ", InserTime=" + InserTime +
                '}';
    }
}
