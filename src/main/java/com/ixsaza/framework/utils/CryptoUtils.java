package com.ixsaza.framework.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's cipher (for its saved configs and the text fields the servers send) and its hashes.
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CryptoUtils() {
    }

    /**
     * Decrypts a text field sent by the servers: Base64 of the bytes CipherHelper encrypts from
     * the UTF-8 text.
     */
    public static String decrypt(String text) {
        byte[] plain = CipherHelper.decrypt(Base64.decode(text, Base64.NO_WRAP));
        if (plain == null) {
            throw new IllegalArgumentException("cannot decrypt text");
        }
        return new String(plain, UTF_8);
    }

    /**
     * AES with a key of the app's own; both methods return null when the cipher fails.
     */
    public static class CipherHelper {

        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
        private static final byte[] KEY = NameHasher.digest("MD5", "com.ixsaza.candy".getBytes(UTF_8));

        private static byte[] run(int mode, byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(mode, new SecretKeySpec(KEY, "AES"));
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        public static byte[] encrypt(byte[] data) {
            return run(Cipher.ENCRYPT_MODE, data);
        }

        public static byte[] decrypt(byte[] data) {
            return run(Cipher.DECRYPT_MODE, data);
        }
    }

    /**
     * Lower-case hex digests: of names (to name files) and of file contents.
     */
    public static class NameHasher {

        private static byte[] digest(String algorithm, byte[] data) {
            try {
                return MessageDigest.getInstance(algorithm).digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String toHex(byte[] bytes) {
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        }

        public static String sha1(String text) {
            return toHex(digest("SHA-1", text.getBytes(UTF_8)));
        }

        /**
         * The MD5 of the name, for a file name that does not give the name away.
         */
        public static String hash(String name) {
            return toHex(digest("MD5", name.getBytes(UTF_8)));
        }

        /**
         * The MD5 of the file's content.
         */
        public static String md5(File file) throws IOException {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                CloseUtils.closeQuietly(in);
            }
            return toHex(digest.digest());
        }
    }
}
