/*
 * Loads RSA keys from Base64 text and encrypts or decrypts single blocks with them. Key text is
 * decoded by Base64Util, so PEM header lines must be stripped first because their dashes are not
 * Base64. The load methods and the crypt methods are independent, and callers pass the loaded key
 * into encrypt or decrypt. Every method lets its exception through to the caller.
 */
package common.util;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding. Keys are given as Base64 text: public keys X.509, private keys PKCS#8.
 */
public class RSAEncrypt {

    /**
     * PKCS#1 v1.5 padding limits each doFinal to the key size in bytes minus 11. A 2048-bit key
     * therefore takes at most 245 bytes, and doFinal throws on longer input.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The cast succeeds because an RSA KeyFactory yields RSA keys; a non-RSA encoding throws
        // InvalidKeySpecException instead.
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKeyStr)));
    }

    public static RSAPrivateKey loadPrivateKeyByStr(String privateKeyStr) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKeyStr)));
    }

    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
        // A new Cipher is made on each call because Cipher objects keep state and are not shared
        // safely between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainTextData);
    }

    public static byte[] decrypt(RSAPrivateKey privateKey, byte[] cipherData) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // A key that does not match the encrypting key usually fails here with BadPaddingException
        // rather than returning wrong bytes.
        return cipher.doFinal(cipherData);
    }
}
