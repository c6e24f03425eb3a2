/*
 * Room DAO for the user table. @Delete matches rows on the (mobile, currentPayway) key, and
 * updateIntegral sets integral on every row whose mobile equals the userId argument, which can
 * mean one row per payway.
 */
package valvavik.cocc.cocc_cdids.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import valvavik.cocc.cocc_cdids.data.UserInfo
import io.reactivex.Flowable

@Dao
interface UserDao: BaseDao<UserInfo> {
    @Query("SELECT * FROM user ORDER BY mobile ASC")
    fun getAllUser(): Flowable<Array<UserInfo>>

    @Delete
    fun deleteUser(user: UserInfo):Int
    @Query("DELETE FROM user")
    fun cleanAllUser()
    @Query("UPDATE user SET integral = :integral WHERE mobile = :userId")
    fun updateIntegral(integral: Int, userId: String)
}
