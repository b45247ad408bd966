/*
 * Checks the PEM helpers against freshly generated self-signed certificates: a saved certificate
 * must load back equal, and empty or expired input must fail with an IllegalArgumentException
 * whose message names the index the caller passed.
 */
package com.jetbrains.tbe.config.machine

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.util.Date
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

class TbeMachineConfigCertificatesTest {
  private val day = 86_400_000L
  /**
   * Read once per instance, so every validity window in a test is relative to the same instant.
   */
  private val now = System.currentTimeMillis()

  /**
   * Self-signed: issuer and subject share one name, and the certificate is signed by the new EC
   * key pair's own private key.
   */
  private fun certificate(notBefore: Long, notAfter: Long) = KeyPairGenerator.getInstance("EC").generateKeyPair().let {
    val name = X500Name("CN=test")
    JcaX509CertificateConverter().getCertificate(
      JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(notBefore), Date(notAfter), name, it.public)
        .build(JcaContentSignerBuilder("SHA256withECDSA").build(it.private)))
  }

  @Test
  fun savedCertificateLoadsBack() {
    val certificate = certificate(now - day, now + day)
    val pem = TbeMachineConfigCertificates.saveCertificatePem(certificate)
    assertTrue(pem.startsWith("-----BEGIN CERTIFICATE-----"))
    assertEquals(certificate, TbeMachineConfigCertificates.loadCertificate(0, pem))
  }

  @Test
  fun badInputFailsNamingIndex() {
    // Validity ended one day before now, so loading must reject it.
    val expired = TbeMachineConfigCertificates.saveCertificatePem(certificate(now - 2 * day, now - day))
    // The differing indices 3 and 5 show that the message carries the index actually passed.
    for ((index, pem) in listOf(3 to "", 5 to expired)) {
      val e = assertFailsWith<IllegalArgumentException> { TbeMachineConfigCertificates.loadCertificate(index, pem) }
      assertTrue("index $index" in e.message!!)
    }
  }
}
