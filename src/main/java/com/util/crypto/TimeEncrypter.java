/*
 * Encrypts and decrypts strings with AES-128 in CBC mode. The key is fixed at construction. Each
 * Encrypt draws a fresh IV, so equal texts give different outputs, and Decrypt reads that IV back
 * from the front of its input. Every failure, including bad Base64 or damaged data, comes out as
 * IllegalStateException.
 */
package com.util.crypto;

import com.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a key from SHA-256(sessionKey + privateKey). The output is Base64 of a random IV
 * followed by the cipher text. With withTime the plain text is "<currentTimeMillis>|<text>".
 */
public class TimeEncrypter {
   private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
   private final SecretKeySpec mKey;
   private final boolean mWithTime;

   public TimeEncrypter(String sessionKey, String privateKey, boolean withTime) {
      try {
         // The two strings are simply joined, so ("ab", "c") and ("a", "bc") give the same key.
         byte[] hash = MessageDigest.getInstance("SHA-256").digest((sessionKey + privateKey).getBytes(StandardCharsets.UTF_8));
         // The first 16 of the 32 digest bytes make an AES-128 key.
         mKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
      mWithTime = withTime;
   }

   public String Encrypt(String text) {
      try {
         String plain = mWithTime ? System.currentTimeMillis() + "|" + text : text;
         byte[] iv = new byte[16];
         new SecureRandom().nextBytes(iv);
         Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
         byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
         // Example: a 5-byte text pads to one 16-byte block, so out holds 32 bytes and the result
         // is 44 Base64 characters.
         byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
         System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
         return Base64.encode(out);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   /** Reverses Encrypt, dropping the time prefix when there is one. */
   public String Decrypt(String encrypted) {
      try {
         byte[] data = android.util.Base64.decode(encrypted, android.util.Base64.NO_WRAP);
         Cipher cipher = Cipher.getInstance(TRANSFORMATION);
         cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, 16));
         // Input shorter than 16 bytes gives a negative length here and throws.
         String plain = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
         // The prefix holds only digits, so the first '|' ends it and any '|' in the text
         // survives: "123|a|b" gives "a|b".
         return mWithTime ? plain.substring(plain.indexOf('|') + 1) : plain;
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }
}
