/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 bytes, using PKCS#1 v1.5
 * padding, and returns the ciphertext as Base64.
 */
package com.calnelor.apollo.crypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Description:RSA 加密
 */
public class RSAUtil {

    /**
     * 用 Base64 编码的 X.509 公钥加密（RSA/ECB/PKCS1Padding），返回 Base64 密文
     *
     * @param publicKey Base64 公钥
     * @param data      明文
     */
    public static String encryptByPublicKey(String publicKey, String data) throws Exception {
        // The key is decoded again on every call. Bad Base64 or a bad key throws. With PKCS#1
        // padding, the plaintext can be at most the key size in bytes minus 11.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
