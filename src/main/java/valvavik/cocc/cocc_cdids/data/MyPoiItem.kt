/*
 * Room entity that stores one point of interest per row in table poi, keyed by its String id.
 */
package valvavik.cocc.cocc_cdids.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "poi")
data class MyPoiItem(
        @PrimaryKey var poiId: String = "",
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var title: String = "",
        var typeCode: String = "",
        var snippet: String = "",
        var time: Long = 0L
)
