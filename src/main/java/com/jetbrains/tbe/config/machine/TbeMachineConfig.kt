/*
 * Exposes machine-wide settings as read-only properties; only the logo URL may be null.
 */
package com.jetbrains.tbe.config.machine

import java.security.cert.X509Certificate

interface TbeMachineConfig {
  val tbeServerUrl: String
  val companyName: String
  val companyLogoUrl: String?
  val httpsTrustStore: List<X509Certificate>
}
