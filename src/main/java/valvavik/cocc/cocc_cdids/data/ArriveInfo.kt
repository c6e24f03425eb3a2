/*
 * Holds a direction, an end station name and a nullable list of train items.
 */
package valvavik.cocc.cocc_cdids.data

import java.util.ArrayList

data class ArriveInfo(val direction: String = "", val endStationName: String = "", val trainList:ArrayList<TrainListItem>?)
