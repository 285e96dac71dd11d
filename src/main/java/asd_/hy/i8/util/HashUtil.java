/*
 * Turns text into a 32-character lower-case hex MD5 digest.
 */
package asd_.hy.i8.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /** The MD5 digest of the UTF-8 text, in lower-case hex. */
    public static String hash(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero, so byte 0x0a prints as 0a and the 16 digest bytes give
            // 32 characters; a negative byte prints unsigned, so -1 prints as ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
