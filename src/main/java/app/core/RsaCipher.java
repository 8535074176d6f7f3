/*
 * Encrypts text of any length with an RSA public key and decrypts it with the matching private
 * key, both given as Base64 text. encrypt splits the content's default-charset bytes into chunks
 * that each fit one RSA block and encrypts every chunk separately. It then joins the cipher blocks
 * and Base64-encodes them. decrypt reverses this on fixed 128-byte blocks, so this block size has
 * to match the size of the key used to encrypt.
 */
package app.core;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgeB4hdGh29UvzDCIzqAEqmS/2bH8nd17izXJV\n" +
            "sH5Q5VBfrG8rFnQqvpBmWR8i+R1yafynCftHUoJkn8j9UBE8zNU4f9EMIdcK0gcL48ywdxMuGP/p\n" +
            "V6VCJGXAUZBlNR9w0cLHtKXWjTPkidi8WZN4UkCPhc1uwFFOdNh2PWJQpwIDAQAB";

    /**
     * 加密算法RSA
     */
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * 加密算法/工作模式/填充模式
     */
    private static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    /**
     * RSA最大解密密钥长度，1024位
     */
    private static final int DECRYPT_BLOCK_SIZE = 128; // 128 bytes, 1024 bits

    /**
     * PKCS#1 v1.5 padding takes at least 11 bytes of each 128-byte block, which leaves 117 bytes
     * of data per chunk.
     */
    private static final int ENCRYPT_BLOCK_SIZE = DECRYPT_BLOCK_SIZE - 11; // 1024 bits - 11 bits * 8 = 117 bytes

    /**
     * 通过默认的公钥进行加密
     *
     * @param content 待加密的内容
     * @return 密文
     * @throws Exception 加密失败则抛出异常
     */
    public static String encryptWithDefaultKey(String content) throws Exception {
        return encrypt(content, DEFAULT_PUBLIC_KEY);
    }

    /**
     * 通过给定的公钥进行加密
     *
     * @param content 待加密的内容
     * @param publicKey 公钥 (Base64 编码)
     * @return 密文 (Base64 编码)
     * @throws Exception 加密失败则抛出异常
     */
    public static String encrypt(String content, String publicKey) throws Exception {
        RSAPublicKey rsaPublicKey = loadPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

        // Chunks split the byte array, not the characters, so a multi-byte character can straddle
        // two chunks; decrypt joins all plaintext bytes before building the String, which puts it
        // back together.
        byte[] contentBytes = content.getBytes();
        int inputLen = contentBytes.length;
        int offset = 0;
        int i = 0;
        byte[] cache;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For 300 bytes, the loop encrypts chunks of 117, 117 and 66 bytes. With a 1024-bit key it
        // writes three 128-byte blocks, 384 bytes that Base64 turns into 512 characters plus the
        // line breaks that Base64.DEFAULT inserts. Empty content runs no iteration and produces no
        // blocks.
        while (inputLen - offset > 0) {
            if (inputLen - offset > ENCRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(contentBytes, offset, ENCRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(contentBytes, offset, inputLen - offset);
            }

            out.write(cache, 0, cache.length);
            i++;
            offset = i * ENCRYPT_BLOCK_SIZE;
        }

        byte[] encryptedBytes = out.toByteArray();
        out.close();

        return new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
    }

    /**
     * 通过给定的私钥进行解密
     *
     * @param content 密文 (Base64 编码)
     * @param privateKey 私钥 (Base64 编码)
     * @return 解密后的明文
     * @throws Exception 解密失败则抛出异常
     */
    public static String decrypt(String content, String privateKey) throws Exception {
        byte[] decode = Base64.decode(content, Base64.DEFAULT);
        PrivateKey rsaPrivateKey = loadPrivateKey(privateKey);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);

        int inputLen = decode.length;
        int offset = 0;
        int i = 0;
        byte[] cache;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 384 input bytes are split at offsets 0, 128 and 256, and each block decrypts back to its
        // original chunk.
        while (inputLen - offset > 0) {
            if (inputLen - offset > DECRYPT_BLOCK_SIZE) {
                cache = cipher.doFinal(decode, offset, DECRYPT_BLOCK_SIZE);
            } else {
                cache = cipher.doFinal(decode, offset, inputLen - offset);
            }

            out.write(cache, 0, cache.length);
            i++;
            offset = i * DECRYPT_BLOCK_SIZE;
        }

        byte[] decryptedBytes = out.toByteArray();
        out.close();

        return new String(decryptedBytes);
    }

    private static PrivateKey loadPrivateKey(String key) throws Exception {
        // Expects PKCS#8 bytes after Base64 decoding, and any decoding or key error propagates to
        // decrypt's caller.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        return privateKey;
    }

    /**
     * Any failure here is printed and becomes a null return rather than an exception, whereas
     * loadPrivateKey lets its exception reach the caller.
     */
    private static RSAPublicKey loadPublicKey(String key) {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
