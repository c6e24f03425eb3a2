/*
 * Room DAO for the poi table that, besides the shared insert and update methods, streams the rows
 * matching a given time value and wipes the whole table.
 */
package valvavik.cocc.cocc_cdids.db.dao

import androidx.room.Dao
import androidx.room.Query
import valvavik.cocc.cocc_cdids.data.MyPoiItem
import io.reactivex.Flowable

@Dao
interface MapPoiDao : BaseDao<MyPoiItem>{
    @Query("SELECT * from poi where time = :time")
    fun getPoiItemByPage(time: Int, pageSize: Int = 20): Flowable<List<MyPoiItem>>

    /**
     * Deletes every row and returns the number removed.
     */
    @Query("DELETE from poi")
    fun cleanAllPoiItem(): Int
}
