/*
 * Encrypts and decrypts strings with AES and returns the ciphertext as uppercase hex. The
 * constructor turns a passphrase into a 128-bit key through deriveKey and sets up one cipher for
 * each direction with that key. getInstance lazily builds a shared instance from a fixed seed and
 * returns null if that fails. encrypt and decrypt log any exception and return null instead of
 * throwing.
 */
package com.talletia.ucs.crypto;

import com.talletia.ucs.log.FileLogger;

import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    private static final String     TAG      = AesCipher.class.getSimpleName();

    private Cipher                  encryptCipher, decryptCipher;

    private static AesCipher instance = null;

    /**
     * Any failure while building the key or the ciphers, including a null key, surfaces as
     * InvalidParameterException.
     */
    public AesCipher(String key)
    {
        if (null == key)
        {
            throw new InvalidParameterException("invalid param");
        }
        try
        {
            byte[] keyBytes = deriveKey(key.getBytes());

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            
            encryptCipher = Cipher.getInstance("AES");
            decryptCipher = Cipher.getInstance("AES");

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        }
        catch (Exception e)
        {
            throw new InvalidParameterException("invalid param");
        }
    }
   
    public static AesCipher getInstance()
    {
        if (null == instance)
        {
        	try
        	{
        		instance = new AesCipher("AES_KEY_SEED_PLACEHOLDER");
        	}
        	catch (Exception e)
        	{
        		FileLogger.error(TAG, e.getMessage());
        	}
        }
        return instance;
    }

    // help method for key derivation
    private static byte[] deriveKey(byte[] passphraseOrPin)
            throws NoSuchAlgorithmException
    {
        // Seeds a SHA1PRNG from the given bytes and passes it to the key generator, so the 128-bit
        // key is drawn from that seeded generator.
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom random = null;
        try
        {
            random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        catch (NoSuchProviderException e)
        {
            FileLogger.debug(TAG, e.toString());
        }
        random.setSeed(passphraseOrPin);
        keyGen.init(128, random);
        // 生成密钥
        byte[] keyRaw = keyGen.generateKey().getEncoded();
        return keyRaw;
    }

    // ===encrypt===Begin==========
    public final String encrypt(String p_content)
    {

        String encrypt = null;
        try
        {
            byte[] encrypted = encryptCipher.doFinal(p_content.getBytes());
            // toHex yields lowercase pairs; uppercasing here does not hinder decrypt, because
            // hexToBytes parses with radix 16 in either case.
            encrypt = CryptoUtil.toHex(encrypted).toUpperCase();
        }
        catch (Exception e)
        {
            FileLogger.error(TAG, e.toString());
        }
        return encrypt;
    }

    public final String decrypt(String p_encrypt)
    {
        String result = null;
        try
        {
            // Expects hex such as encrypt produces; a non-hex string throws inside the try, so
            // null is returned.
            byte[] encrypt = CryptoUtil.hexToBytes(p_encrypt);
            byte[] decrypted = this.decryptCipher.doFinal(encrypt);
            // new String uses the platform default charset, which matches the getBytes call in
            // encrypt.
            result = new String(decrypted);
        }
        catch (Exception e)
        {
            FileLogger.error(TAG, e.toString());
        }
        return result;
    }
    // ===encrypt===End==========
}
