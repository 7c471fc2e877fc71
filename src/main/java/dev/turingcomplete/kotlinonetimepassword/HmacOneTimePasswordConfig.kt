package dev.turingcomplete.kotlinonetimepassword

/** Configuration class holding HMAC-based OTP configuration values. */
open class HmacOneTimePasswordConfig(
  /** Number of code digits. */
  val codeDigits: Int,
  /** HMAC algorithm to use. */
  val hmacAlgorithm: HmacAlgorithm
) {
  /**
   * Zero is accepted, and the generator then returns an empty code.
   */
  init {
    require(codeDigits >= 0) { "Number of code digits must be positive." }
  }
}
