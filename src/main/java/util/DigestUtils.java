package util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest the sticker service's request signature is made of: MD5 of the UTF-8 text, as
 * lower-case hex (the signer upper-cases it).
 */
public final class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtils() {
    }

    /** The MD5 of text as 32 hex digits. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[hash[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
