/*
 * Symmetric encryption helpers. desEncrypt returns raw cipher bytes, which callers turn into hex
 * with bytesToHex, and desDecrypt takes that hex back to text. Both get their Cipher from the
 * private cipher method, which builds the DES key and the IV from the same key bytes.
 */
package com.fensarel.lbsguard.app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding with the 8-character key as both key and IV; text is UTF-8 and the cipher
 * text travels as lowercase hex. The server uses the same scheme.
 */
public class DesUtils {

    public static byte[] desEncrypt(String plain, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
    }

    public static String desDecrypt(String hex, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Two hex digits make one byte; for example, "0a1b" gives the bytes 10 and 27. A trailing
        // odd digit is dropped by the integer division.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero, so byte 5 becomes "05", and a negative byte such as -1
            // becomes "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Cipher cipher(int mode, String key) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // DESKeySpec reads the first 8 bytes and the IV takes bytes 0 to 7, so a key shorter than
        // 8 UTF-8 bytes throws InvalidKeyException from DESKeySpec.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        return cipher;
    }
}
