package norvafen.kotlinonetimepassword

/**
 * Collects the parameters of an otpauth:// key URI (as read by authenticator apps).
 *
 * @param base32Secret The secret key, Base32-encoded.
 */
abstract class OtpAuthUriBuilder<T : OtpAuthUriBuilder<T>>(val base32Secret: ByteArray) {

  /** HMAC algorithm of the key; authenticator apps assume SHA1 when it is not given. */
  var algorithm: HmacAlgorithm? = null
    private set

  /** Number of code digits; authenticator apps assume 6 when it is not given. */
  var digits: Int? = null
    private set

  @Suppress("UNCHECKED_CAST")
  fun algorithm(algorithm: HmacAlgorithm): T {
    this.algorithm = algorithm
    return this as T
  }

  @Suppress("UNCHECKED_CAST")
  fun digits(digits: Int): T {
    this.digits = digits
    return this as T
  }

  /** Counter-based (HOTP) key: [initialCounter] is the server's first counter value. */
  class Hotp(val initialCounter: Long, base32Secret: ByteArray) : OtpAuthUriBuilder<Hotp>(base32Secret)

  companion object {
    @JvmStatic
    fun forHotp(initialCounter: Long, base32Secret: ByteArray): Hotp = Hotp(initialCounter, base32Secret)
  }
}
