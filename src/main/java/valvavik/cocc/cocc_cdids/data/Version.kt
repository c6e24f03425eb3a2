/*
 * Plain value holder for one version record: number, package URL, publish, renewal, gray and force
 * flags, and string timestamps.
 */
package valvavik.cocc.cocc_cdids.data

/**
 * Every property has a default, so a no-argument constructor also exists on the JVM.
 */
data class Version(
    val id: Int = 0,
    val category: String = "",
    val name: String = "",
    val version: Int = 0,
    val packageUrl: String = "",
    val isPublish: Boolean = false,
    val isRenewal: Boolean = false,
    val isGray: Boolean = false,
    val isForce: Boolean = false,
    val forceVersion: Int = 0,
    val info: String = "",
    val createdAt: String = "",
    val updatedAt: String = ""
)
