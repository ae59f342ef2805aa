package crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encoding of request bodies: AES/CBC/PKCS5Padding under the given key with a fresh random
 * 16-byte IV, sent as Base64 (no line breaks) of the IV followed by the cipher text.
 */
public class AesEncryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param key  16, 24 or 32 bytes
     * @param data the plain bytes
     * @throws IllegalArgumentException when the key has another length
     */
    public static String encrypt(byte[] key, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (java.security.InvalidKeyException e) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes", e);
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding is on every Java and Android runtime.
            throw new IllegalStateException(e);
        }
    }
}
