package valvavik.cocc.cocc_cdids.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "ad_start")
data class AdStart(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val duration: Int = 0,
    val expirTime: Long,
    val adUrl: String = "",
    val title: String = "",
    val frequency: Int = 0,
    var localPath:String?
) : Parcelable {
    @Ignore
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        )
    override fun describeContents() = 0

    /**
     * Writes the seven fields in the exact order and types that the Parcel constructor reads them,
     * so a new field must be added to both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(duration)
        writeLong(expirTime)
        writeString(adUrl)
        writeString(title)
        writeInt(frequency)
        writeString(localPath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdStart> = object : Parcelable.Creator<AdStart> {
            override fun createFromParcel(source: Parcel): AdStart = AdStart(source)
            override fun newArray(size: Int): Array<AdStart?> = arrayOfNulls(size)
        }
    }
}
