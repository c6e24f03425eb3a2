/*
 * Wraps a Config under a configType string; config has no default.
 */
package valvavik.cocc.cocc_cdids.data

data class ConfigData(val configType: String = "", val config: Config)
