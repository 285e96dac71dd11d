/*
 * Encrypts and decrypts strings with AES-GCM under a key read from a Base64 string resource. The
 * encrypt side returns Base64 text holding a 12-byte random IV followed by the cipher text and its
 * 128-bit tag. The decrypt side takes that IV back off the front and gives the whole buffer to the
 * cipher with an offset of 12. Both sides rebuild the key on every call and return null on any
 * crypto failure.
 */
package app.notification;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.galdanix.lucky.star.R;
import com.safedk.android.internal.partials.AppLovinVideoBridge;

import java.security.SecureRandom;
import java.util.Arrays;

import asd_.hy.i8.AppHolder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    public static String encrypt(String data) {
        // The zero-filled array only sets the 12-byte IV length; encryptWithIv fills it with
        // random bytes before use.
        return encryptWithIv(zeroIv(), data);
    }

    /**
     * Fills the given IV buffer with random bytes, encrypts with AES/GCM and returns
     * Base64 of IV followed by the cipher text.
     */
    @Nullable
    public static String encryptWithIv(byte[] iv, String data) {
        try {

            SecretKey key = buildKey();

            // The random fill happens in place, so after the call the caller's array holds the IV
            // that was actually used.
            new SecureRandom().nextBytes(iv);
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);

            byte[] encrypted = cipher.doFinal(data.getBytes("UTF8"));

            // For a 5-byte UTF-8 input, the result is 12 IV bytes + 5 cipher bytes + 16 tag bytes
            // = 33 bytes before Base64.
            byte[] result = new byte[iv.length + encrypted.length];

            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);

            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String cipherText) {
        // A null or empty input returns an empty string, while a failed decryption returns null.
        if (TextUtils.isEmpty(cipherText)) return "";
        byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] iv = Arrays.copyOfRange(encrypted, 0, 12);
        return decryptWithIv(iv, encrypted);
    }

    /**
     * Decrypts the data that follows the 12-byte IV prefix.
     */
    @Nullable
    public static String decryptWithIv(byte[] iv, byte[] encrypted) {
        try {

            SecretKey key = buildKey();
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // Offset 12 skips the IV prefix, so the iv argument must equal the first 12 bytes that
            // encryptWithIv wrote.
            byte[] decrypted = cipher.doFinal(encrypted, 12, encrypted.length - 12);

            return AppLovinVideoBridge.stringInit(decrypted, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static SecretKey buildKey() {
        return new SecretKeySpec(keyBytes(), "AES/GCM/NoPadding");
    }

    public static byte[] zeroIv() {
        return new byte[12];
    }

    /**
     * The key shared with the server: the crypto_key setting (Base64), so no key is fixed in code.
     */
    public static byte[] keyBytes() {
        return Base64.decode(AppHolder.AppContextHolder.get().getString(R.string.crypto_key), Base64.NO_WRAP);
    }
}
