/*
 * Client-side crypto for user keys and signatures: genKeyPair makes and stores a key, saveCert
 * stores its certificate, and signDataFinish unlocks the key with the PIN and signs. tag builds
 * the database key shared by all three, so a key and its certificate are found by the same
 * algorithm policy and sign type. The BouncyCastle provider supplies SM2 and SM3, and pinCipher
 * holds the one PIN encryption scheme for both storing and reading keys.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.util.Base64;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and signatures of the client. A user's private key is kept in CoreDataBaseDao under
 * "_RSA_SIGN_KEY", "_SM2_AUTH_KEY"... encrypted under the PIN (PBKDF2 + AES-GCM), its certificate
 * under the same tag ending in "_CERT". Signatures: RSA SHA256withRSA, SM2 SM3withSM2 over the
 * decoded data; for HASH data (a SHA-256 digest) RSA signs the digest's DigestInfo (NONEwithRSA),
 * SM2 signs the digest bytes as the message.
 */
public class CalculateUtil {

    /**
     * The provider instance is passed straight to each getInstance call, so it need not be
     * registered with java.security.Security.
     */
    private static final Provider BC = new BouncyCastleProvider();
    /**
     * Fed into the signature just before the digest when RSA signs HASH data.
     */
    private static final byte[] SHA256_DIGEST_INFO = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
            0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    /**
     * Each character is one of 16 hex digits, so length 32 gives 32 characters carrying 128 random
     * bits.
     */
    public static String generateRandom(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0123456789abcdef".charAt(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** DB key of the user's key ("_KEY") or certificate ("_CERT") for an algorithm policy and sign type. */
    public static String tag(String algoPolicy, String signType, String suffix) throws SignetApiException {
        // "RSA" is tested first, so a policy naming both algorithms picks RSA; a policy naming
        // neither throws.
        String algo = algoPolicy.contains("RSA") ? "_RSA" : algoPolicy.contains("SM2") ? "_SM2" : null;
        if (algo == null) {
            throw new SignetApiException("不支持的算法: " + algoPolicy);
        }
        // Any sign type other than AUTH, case ignored, gives _SIGN; e.g. ("SM2", "auth", "_KEY")
        // gives "_SM2_AUTH_KEY".
        return algo + ("AUTH".equalsIgnoreCase(signType) ? "_AUTH" : "_SIGN") + suffix;
    }

    /** Makes the user's key pair, stores the private key under the PIN; returns the base64 public key (SubjectPublicKeyInfo). */
    public static String genKeyPair(Context context, String msspID, String algoPolicy, String signType, String pin) throws SignetApiException {
        String tag = tag(algoPolicy, signType, "_KEY");
        try {
            KeyPairGenerator gen;
            if (tag.startsWith("_SM2")) {
                gen = KeyPairGenerator.getInstance("EC", BC);
                gen.initialize(new ECGenParameterSpec("sm2p256v1"));
            } else {
                gen = KeyPairGenerator.getInstance("RSA", BC);
                gen.initialize(2048);
            }
            KeyPair pair = gen.generateKeyPair();
            // A fresh 16-byte salt and 12-byte GCM IV for each key, so the same PIN never reuses a
            // key and IV pair.
            byte[] salt = random(16), iv = random(12);
            byte[] sealed = pinCipher(Cipher.ENCRYPT_MODE, pin, salt, iv).doFinal(pair.getPrivate().getEncoded());
            // Stored layout is salt(16) | iv(12) | ciphertext with its 16-byte GCM tag; 28 is the
            // salt and IV together, the offset signDataFinish reads from.
            String stored = Base64.encodeToString(ByteBuffer.allocate(28 + sealed.length).put(salt).put(iv).put(sealed).array(), Base64.NO_WRAP);
            CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, tag, stored);
            return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SignetApiException(e.getMessage());
        }
    }

    /** Stores the certificate (base64 DER) the server issued for the key of genKeyPair. */
    public static void saveCert(Context context, String msspID, String algoPolicy, String signType, String cert) throws SignetApiException {
        CoreDataBaseDao.getDaoInstance(context).updateInfo(msspID, tag(algoPolicy, signType, "_CERT"), cert);
    }

    public static List<SignDataInfos> signDataFinish(Context context, List<SignDataInfos> signDataInfos, String algoPolicy,
                                                     String signType, String dataType, String msspID, String pin) throws SignetApiException {
        String tag = tag(algoPolicy, signType, "_KEY");
        String stored = CoreDataBaseDao.getDaoInstance(context).getInfo(msspID, tag);
        // No stored key for this user and tag means the key was never made or saved here, so
        // signing cannot start.
        if (StringUtil.isEmpty(stored)) {
            throw new SignetApiException("0x14300001", "本地无证书");
        }
        boolean sm2 = tag.startsWith("_SM2");
        boolean hash = "HASH".equalsIgnoreCase(dataType);
        try {
            byte[] raw = StringUtil.base64Decode(stored);
            byte[] encoded;
            try {
                if (pin == null) {
                    throw new AEADBadTagException("no PIN");
                }
                // The whole blob is passed as the salt because pinCipher keeps only its first 16
                // bytes; bytes 16 to 28 are the IV and the rest is decrypted.
                encoded = pinCipher(Cipher.DECRYPT_MODE, pin, raw, Arrays.copyOfRange(raw, 16, 28)).doFinal(raw, 28, raw.length - 28);
            } catch (AEADBadTagException e) {
                // A wrong PIN derives a different AES key, so the GCM tag check fails; a null PIN
                // is sent down the same path and also reports the PIN error.
                throw new SignetApiException("0x81200003", "PIN码错误");
            }
            // SM2 always uses SM3withSM2, HASH or not; RSA uses NONEwithRSA for HASH data, since
            // the data is already a digest, and SHA256withRSA otherwise.
            Signature signature = Signature.getInstance(sm2 ? "SM3withSM2" : hash ? "NONEwithRSA" : "SHA256withRSA", BC);
            signature.initSign(KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePrivate(new PKCS8EncodedKeySpec(encoded)));
            // An empty list returns at once with nothing signed; each sign() resets the Signature
            // to its initSign state, so the next item starts clean.
            for (SignDataInfos info : signDataInfos) {
                byte[] data = StringUtil.base64Decode(info.getData());
                if (hash && !sm2) {
                    signature.update(SHA256_DIGEST_INFO);
                }
                signature.update(data);
                info.setSignature(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            }
            return signDataInfos;
        } catch (GeneralSecurityException e) {
            throw new SignetApiException(e.getMessage());
        }
    }

    private static Cipher pinCipher(int mode, String pin, byte[] salt, byte[] iv) throws GeneralSecurityException {
        // Arrays.copyOf keeps the first 16 bytes of salt; 10000 PBKDF2 rounds with 256 bits give
        // an AES-256 key.
        PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), Arrays.copyOf(salt, 16), 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag means the ciphertext grows by 16 bytes and decryption checks it.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
