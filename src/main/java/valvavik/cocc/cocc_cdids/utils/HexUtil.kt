package valvavik.cocc.cocc_cdids.utils

/**
 * Hexadecimal text and bytes.
 */
object HexUtil {

    /**
     * The bytes written as hexadecimal text, two digits a byte, upper or lower case ("80A1" gives
     * 0x80, 0xA1). Text of odd length or with a non-hex character throws IllegalArgumentException.
     */
    fun hexStringToByte(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "hex text of odd length: ${hex.length}" }
        return ByteArray(hex.length / 2) { i ->
            ((digit(hex[2 * i]) shl 4) or digit(hex[2 * i + 1])).toByte()
        }
    }

    private fun digit(c: Char): Int {
        val d = Character.digit(c, 16)
        require(d >= 0) { "not a hex digit: '$c'" }
        return d
    }
}
