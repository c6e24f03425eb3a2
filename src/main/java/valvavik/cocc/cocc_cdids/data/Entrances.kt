/*
 * Serializable wrapper around a nullable list of RoundInfoItem entries, which has no default.
 */
package valvavik.cocc.cocc_cdids.data

import java.io.Serializable

data class Entrances(
    val roundInfo: ArrayList<RoundInfoItem>?,
) : Serializable
