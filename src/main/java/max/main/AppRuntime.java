package max.main;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Process-wide services: the cipher and the JSON mapper.
 */
public class AppRuntime {

    static final AppRuntime instance = new AppRuntime();

    final Crypto crypto = new Crypto();
    final Gson json = new Gson();

    public static AppRuntime getInstance() {
        return instance;
    }

    public static AppRuntime get() {
        return instance;
    }

    public Crypto getCrypto() {
        return crypto;
    }

    public Crypto crypto() {
        return crypto;
    }

    public Gson json() {
        return json;
    }

    /**
     * AES with the key's UTF-8 bytes; text in and out as Base64. An empty key or one that is not
     * 16, 24 or 32 bytes throws, as javax.crypto does.
     */
    public static class Crypto {

        public String encrypt(String data, String key) throws Exception {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }

        public String decrypt(String data, String key) throws Exception {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        }

        Cipher cipher(int mode, String key) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher;
        }
    }
}
