package com.torderix.sdk.core.util;

/** CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) as upper-case hex. */
public final class Crc16Util {

    private Crc16Util() {
    }

    private static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /** Hex without leading zeros (the caller pads it). */
    public static String calculate(byte[] data) {
        return Integer.toHexString(crc(data)).toUpperCase();
    }

    /** Four hex digits. */
    public static String crc16(byte[] data) {
        return String.format("%04X", crc(data));
    }
}
