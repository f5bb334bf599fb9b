/*
 * Does a round trip: encrypts with RSAUtil using the Base64 public key of a fresh 1024-bit pair,
 * then decrypts with the private key and the same padding and expects the original text.
 */
package com.calnelor.apollo.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class RSAUtilTest {

    @Test
    void encryptedTextDecryptsWithPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String encrypted = RSAUtil.encryptByPublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), "密码123");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The non-ASCII text checks that encryption uses the string's UTF-8 bytes.
        assertEquals("密码123", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8"));
    }
}
