/*
 * Turns bytes into upper-case hex text, e.g. {0x0A, 0xFF} gives "0AFF"; an empty array gives "".
 */
package com.zenvolio.core.util;

public class CommonAesUtils {

    /**
     * Upper-case hex of the bytes, two digits each.
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            // Masking with 0xFF makes negative bytes 0 to 255, so -1 gives "ff".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
