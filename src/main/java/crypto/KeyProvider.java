package crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the AES key of request bodies from a seed: the seed's bytes in the given charset are
 * hashed with SHA-256 once per round, and the first 16 hex digits of the last digest form the
 * key, so the key is 16 bytes (AES-128) in any ASCII-compatible charset.
 */
public class KeyProvider {

    private static final int KEY_LENGTH = 16;
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @param seed    the text the key is made from
     * @param rounds  how many times the digest is applied; less than 1 counts as 1
     * @param charset the charset of the seed's bytes
     */
    public static String getKey(String seed, int rounds, String charset) throws UnsupportedEncodingException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = seed.getBytes(charset);
            for (int i = 0; i < Math.max(1, rounds); i++) {
                bytes = digest.digest(bytes);
            }
            StringBuilder key = new StringBuilder(KEY_LENGTH);
            for (int i = 0; key.length() < KEY_LENGTH; i++) {
                key.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
