package com.torderix.sdk.qrcode.util.sign;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 signatures over hex: content is hex, keys are hex (public key uncompressed, with or
 * without the 04 prefix), the user id is text (default "1234567812345678"), the signature is the
 * hex of r||s (64 bytes).
 */
public final class HexSigner {

    private static final HexSigner INSTANCE = new HexSigner();
    private static final String DEFAULT_USER_ID = "1234567812345678";

    private final ECDomainParameters domain;

    private HexSigner() {
        // Built once per process, then shared by every sign and verify call.
        X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
        domain = new ECDomainParameters(p.getCurve(), p.getG(), p.getN(), p.getH());
    }

    public static HexSigner getInstance() {
        return INSTANCE;
    }

    private static byte[] userId(String userId) {
        // A null or empty id falls back to the default. The id enters the SM2 digest, so signer
        // and verifier must use the same id or verify returns false.
        return (userId == null || userId.isEmpty() ? DEFAULT_USER_ID : userId).getBytes(StandardCharsets.UTF_8);
    }

    private ECPublicKeyParameters publicKey(String hex) {
        // 128 hex digits are a bare x||y (2 × 32 bytes), and the 04 prefix marks them uncompressed
        // for decodePoint. Any other length is decoded as given.
        String h = hex.length() == 128 ? "04" + hex : hex;
        return new ECPublicKeyParameters(domain.getCurve().decodePoint(Hex.decode(h)), domain);
    }

    /** The signature; empty when the key or the content is no valid hex, or signing fails. */
    public String sign(String contentHex, String userId, String publicKeyHex, String privateKeyHex) {
        try {
            // PlainDSAEncoding writes r||s as 32 bytes each (128 hex digits), not DER.
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), domain);
            // SM2 signing is randomized, so two signatures of the same content differ, yet both
            // verify.
            signer.init(true, new ParametersWithID(new ParametersWithRandom(key, new SecureRandom()), userId(userId)));
            byte[] data = Hex.decode(contentHex);
            signer.update(data, 0, data.length);
            // Upper case matches ByteUtil.bytesToHex. Hex.decode in verify accepts either case.
            return Hex.toHexString(signer.generateSignature()).toUpperCase();
        } catch (CryptoException | RuntimeException e) {
            return "";
        }
    }

    public boolean verify(String contentHex, String userId, String publicKeyHex, String signatureHex) {
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(false, new ParametersWithID(publicKey(publicKeyHex), userId(userId)));
            byte[] data = Hex.decode(contentHex);
            signer.update(data, 0, data.length);
            return signer.verifySignature(Hex.decode(signatureHex));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
