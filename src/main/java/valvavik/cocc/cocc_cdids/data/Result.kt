/*
 * Carries a single user id string, and two instances are equal when their ids match.
 */
package valvavik.cocc.cocc_cdids.data

data class Result(
    val user_id: String
)
