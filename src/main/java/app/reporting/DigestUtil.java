/*
 * Formats a digest of the text's UTF-8 bytes as zero-padded lowercase hex.
 */
package app.reporting;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex digest of a text's UTF-8 bytes. */
public final class DigestUtil {
    /** Returns null when the algorithm is not available. */
    public static String hash(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            // The width keeps leading zeros: a 32-byte digest formats with %064x, so a digest
            // starting with zero bytes still has all 64 hex digits.
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
