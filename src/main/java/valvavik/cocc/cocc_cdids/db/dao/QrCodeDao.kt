/*
 * Room DAO for qr_code_data, whose key is ticket_type. It streams all rows ordered by that key,
 * updates the row whose key matches, and deletes either every row or a single ticket type. The
 * single delete returns 0 when nothing matches.
 */
package valvavik.cocc.cocc_cdids.db.dao

import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import valvavik.cocc.cocc_cdids.data.QrCodeData
import io.reactivex.Flowable

@Dao
interface QrCodeDao : BaseDao<QrCodeData>{
    @Query("SELECT * FROM qr_code_data ORDER BY ticket_type ASC")
    fun getAllQrCodeData(): Flowable<Array<QrCodeData>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateQrCodeData(qrCodeData: QrCodeData)

    @Query("DELETE FROM qr_code_data")
    fun deleteQrCodeData()

    @Query("DELETE FROM qr_code_data WHERE ticket_type=:ticketType")
    fun deleteQrCode(ticketType: String): Int
}
