package valvavik.cocc.cocc_cdids.db.dao

import androidx.room.Dao
import androidx.room.Query
import valvavik.cocc.cocc_cdids.data.MyPoiItem
import io.reactivex.Flowable

@Dao
interface MapPoiDao : BaseDao<MyPoiItem>{
    /**
     * One zero-based page of the items, newest first.
     */
    @Query("SELECT * FROM poi ORDER BY time DESC LIMIT :pageSize OFFSET (:pageIndex * :pageSize)")
    fun getPoiItemByPage(pageIndex: Int, pageSize: Int = 20): Flowable<List<MyPoiItem>>

    /**
     * Deletes every item; returns how many.
     */
    @Query("DELETE FROM poi")
    fun cleanAllPoiItem(): Int
}
