/*
 * Builds a machine config whose HTTPS trust store is loaded from certificate files named in args,
 * then prints each certificate's subject and its PEM encoding.
 */
package com.jetbrains.tbe.config.machine

import java.io.File
import java.security.cert.X509Certificate

fun main(args: Array<String>) {
  val config = object : TbeMachineConfig {
    override val tbeServerUrl = "https://tbe.example.com"
    override val companyName = "Example"
    override val companyLogoUrl: String? = null
    // Each path's position in args becomes the index that is reported if that file is rejected.
    override val httpsTrustStore: List<X509Certificate> =
      args.mapIndexed { index, path -> TbeMachineConfigCertificates.loadCertificate(index, File(path).readText()) }
  }
  for (certificate in config.httpsTrustStore) {
    println(certificate.subjectX500Principal)
    print(TbeMachineConfigCertificates.saveCertificatePem(certificate))
  }
}
