package com.evvolio.mobiledealerconnect.common.manager;

import android.content.Context;

import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityManager {

    private static SecurityManager mSecurityManager;

    private byte[] salt;
    private byte[] iv;
    private String password;
    private int iterationCount;
    int keyLength;

    // The encryption algorithm
    private static final String ENCRYPTION_ALORITHM = "AES";

    // The Cryptographic Instance has 3 parts separated by '/':
    // (1) Algorithm, (2) Mode and (3) Padding
    private static final String CRYPTOGRAPHIC_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // The key algorithm
    private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA1";

    /**
     * Encrypt plain text and decrypt cipher text based on a given password
     */
    private SecurityManager(Context context) {

        init(context);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized SecurityManager getInstance(Context context) {

        // Synchronized so only one instance is built. The context from the first call drives init.
        if (mSecurityManager == null) {

            mSecurityManager = new SecurityManager(context);
        }

        return mSecurityManager;
    }

    /**
     * Initializes Security Manager
     * @param context the context
     */

    private void init(Context context) {

        try {

            password = "password";

            // This cipher is only used to size the IV to the AES block size of 16 bytes.
            Cipher pbeCipher = Cipher.getInstance(CRYPTOGRAPHIC_TRANSFORMATION);

            // On first run a random salt and IV are generated and persisted. Later runs reload
            // them so the derived key and IV match data encrypted before, and changing any stored
            // parameter makes that data unreadable.
            if (!SessionDataManager.getInstance().isSecurityParamsSaved(context)) {

                // The number of iterations to be applied to generate the key
                iterationCount = 1000;

                // Key length
                keyLength = 256;

                SecureRandom random = new SecureRandom();
                // With 256 bits this gives a 32-byte salt.
                salt = new byte[keyLength / 8];
                random.nextBytes(salt);

                // Initialize IV
                iv = new byte[pbeCipher.getBlockSize()];
                random.nextBytes(iv);

                SessionDataManager.getInstance().saveSecurityParams(context, salt, iv, iterationCount, keyLength);
            } else {

                salt = SessionDataManager.getInstance().getSalt(context);
                iv = SessionDataManager.getInstance().getIv(context);
                iterationCount = SessionDataManager.getInstance().getIterationCount(context);
                keyLength = SessionDataManager.getInstance().getKeyLength(context);

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Gets encipherment cipher.
     *
     * @return the encipherment cipher
     */
    public Cipher getCipherToEncrypt() {
        Cipher pbeCipher = null;
        try {

            // Create the key
            PBEKeySpec pbeKeySpec;
            SecretKeyFactory secretKeyFactory;

            // The key is derived again on each call from the same password, salt, count and
            // length, so the encrypt and decrypt ciphers share a key. A 256-bit PBKDF2-HMAC-SHA1
            // output needs two 160-bit blocks, or 2,000 HMAC rounds at 1000 iterations.
            pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
            secretKeyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyEnc = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            Key keyTmp = new SecretKeySpec(keyEnc, ENCRYPTION_ALORITHM);

            // Prepare the parameter to the ciphers
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            // Create the ciphers
            pbeCipher = Cipher.getInstance(CRYPTOGRAPHIC_TRANSFORMATION);

            // Initialize the ecnryption cipher
            pbeCipher.init(Cipher.ENCRYPT_MODE, keyTmp, paramSpec);

            return pbeCipher;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Gets decipherment cipher.
     *
     * @return the decipherment cipher
     */
    public Cipher getCipherToDecrypt() {
        try {

            // Create the key
            PBEKeySpec pbeKeySpec;
            SecretKeyFactory secretKeyFactory;

            pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
            secretKeyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
            byte[] keyEnc = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            Key keyTmp = new SecretKeySpec(keyEnc, ENCRYPTION_ALORITHM);

            // Prepare the parameter to the ciphers
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            // Create the ciphers
            Cipher pbeCipher = Cipher.getInstance(CRYPTOGRAPHIC_TRANSFORMATION);

            // Initialize the cipher
            pbeCipher.init(Cipher.DECRYPT_MODE, keyTmp, paramSpec);

            return pbeCipher;
        } catch (Exception e) {
            throw new RuntimeException(e.getCause());
        }
    }

}
