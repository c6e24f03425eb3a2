// Stand-in for the proprietary class cn.crypto.sign.util.Signer (not served by the registry),
// written from the project's caller (mvvm/model/QrCodeGeneratorModel, the ride QR code): an SM2
// signature (GB/T 32918, curve sm2p256v1) over the data with the SM3 digest and the signer's user
// id in Z_A, made by BouncyCastle. The private key is the raw 32-byte scalar d; the signature is
// the plain 64 bytes r || s, which the QR code layout counts on.
package cn.crypto.sign.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class Signer {
  private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
  private static final ECDomainParameters DOMAIN =
      new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

  private Signer() {
  }

  public static byte[] sign(byte[] userId, byte[] privateKey, byte[] data) {
    BigInteger d = new BigInteger(1, privateKey);
    if (d.signum() == 0 || d.compareTo(DOMAIN.getN()) >= 0) {
      throw new IllegalArgumentException("SM2 private key out of range");
    }
    SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
    signer.init(true, new ParametersWithID(
        new ParametersWithRandom(new ECPrivateKeyParameters(d, DOMAIN), new SecureRandom()), userId));
    signer.update(data, 0, data.length);
    try {
      return signer.generateSignature();
    } catch (CryptoException e) {
      throw new IllegalStateException("SM2 signing failed", e);
    }
  }
}
