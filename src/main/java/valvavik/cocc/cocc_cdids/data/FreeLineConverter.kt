/*
 * Turns a list of FreeLine into one JSON string and back with Gson, so Room can store the list in
 * a single column through these TypeConverter methods. Neither direction throws: a failure yields
 * null or an empty string.
 */
package valvavik.cocc.cocc_cdids.data

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FreeLineConverter{
    @TypeConverter
    fun stringToArray(lins:String?):ArrayList<FreeLine>?{
        if(!TextUtils.isEmpty(lins)){
            try{
                // The TypeToken keeps the generic element type, which a plain class literal would
                // lose to erasure.
                val type = object : TypeToken<ArrayList<FreeLine>>(){}.type
                return  Gson().fromJson<ArrayList<FreeLine>>(lins,type)
            }catch (e:Exception){
                return null
            }
        }else{
            return null
        }
    }
    @TypeConverter
    fun arrayToString(list:ArrayList<FreeLine>?):String{
        var str = ""
        // A null or empty list is written as an empty string, which stringToArray reads back as
        // null. An empty list therefore comes back as null.
        if(list?.isNotEmpty()==true){
            try {
                str = Gson().toJson(list)
            }catch (e:Exception){
            }

        }
        return str
    }
}
