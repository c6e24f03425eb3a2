/*
 * Invite record; mobile is nullable yet defaults to an empty string, so it is null only if null is
 * passed.
 */
package valvavik.cocc.cocc_cdids.data

data class InviteHistory(
        val mobile: String? = "",
        val integral: Int = 0
)
