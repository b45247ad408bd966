/*
 * Converts X509 certificates to and from PEM text with Bouncy Castle. Saving writes one
 * certificate into a PEM string. Loading parses one PEM block, converts it to a JCA certificate
 * and checks its validity period. Each loading failure is rethrown as an IllegalArgumentException
 * that names the caller's index and keeps the original cause.
 */
package com.jetbrains.tbe.config.machine

import java.io.StringReader
import java.io.StringWriter
import java.security.cert.X509Certificate
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMWriter

internal object TbeMachineConfigCertificates {

  fun saveCertificatePem(certificate: X509Certificate): String {
    return StringWriter().use { sw ->
      JcaPEMWriter(sw).use { it.writeObject(certificate) }
      sw.toString()
    }
  }

  fun loadCertificate(index: Int, pem: String): X509Certificate {
    val certificateHolder = try {
      // Only the first PEM object is read. Empty input or a non-certificate object fails the cast
      // and is reported as a parse failure.
      PEMParser(StringReader(pem)).readObject() as X509CertificateHolder
    }
    catch (t: Exception) {
      // Only the first 40 characters of the input are quoted, which keeps the message short.
      throw IllegalArgumentException("Failed to parse certificate block at index $index. ${t.message}. " +
                                     "PEM encoded certificate is expected, but was: ${pem.take(40)}", t)
    }

    val certificate = try {
      JcaX509CertificateConverter().getCertificate(certificateHolder)!!
    }
    catch (t: Exception) {
      throw IllegalArgumentException("Failed to load certificate at index $index. ${t.message}", t)
    }

    try {
      // Compares the current time with the certificate's validity period.
      certificate.checkValidity()
    }
    catch (t: Exception) {
      throw IllegalArgumentException("Certificate is no longer valid at index $index. ${t.message}", t)
    }

    return certificate
  }
}
