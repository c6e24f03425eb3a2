/*
 * Fetches the volunteer code as a String-to-String map. It casts the API's Observable to non-null
 * value types and passes BaseModel's overTime to transformThreadAndFlatMapLogin.
 */
package valvavik.cocc.cocc_cdids.mvvm.model

import io.reactivex.Observable
import androidx.lifecycle.MutableLiveData
import valvavik.cocc.cocc_cdids.extentions.transformThreadAndFlatMapLogin
import valvavik.cocc.cocc_cdids.http.HttpRepository
import valvavik.cocc.cocc_cdids.http.ResponseData

class HomeVolunteerModel(
    overTime: MutableLiveData<Boolean>
) : BaseModel(overTime) {

    /**
     * Type arguments are erased at runtime, so the cast only checks that the object is an
     * Observable. Null map values pass through unchanged despite the String type.
     */
    @Suppress("UNCHECKED_CAST")
    fun getVolunteerCode(): Observable<ResponseData<Map<String, String>>> {
        // The API types the values nullable; callers read them with null checks (get/isNullOrEmpty).
        return (HttpRepository
            .getInstance()
            .apiClass
            .getVolunteerCode() as Observable<ResponseData<Map<String, String>>>)
            .transformThreadAndFlatMapLogin(overTime)

    }
}
