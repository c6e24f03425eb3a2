/*
 * Room DAO for the ad_start table. Its read streams all rows ordered by frequency and emits again
 * when the table changes, and its insert replaces any row with the same id.
 */
package valvavik.cocc.cocc_cdids.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import valvavik.cocc.cocc_cdids.data.AdStart
import io.reactivex.Flowable

@Dao
interface AdStartDao : BaseDao<AdStart> {

    @Query("SELECT * FROM ad_start ORDER BY frequency ASC")
    fun getAllAds(): Flowable<Array<AdStart>>

    @Query("DELETE FROM ad_start")
    fun deleteAllAds()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAd(ad: AdStart): Long
}
