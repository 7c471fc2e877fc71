package norvafen.kotlinonetimepassword

import java.util.Date
import org.apache.commons.codec.binary.Base32

/**
 * Time-based one-time passwords as Google Authenticator makes them (RFC 6238): the key is the
 * Base32-decoded secret, HMAC-SHA1, 30-second time steps counted from the Unix epoch, 6 digits.
 *
 * @param base32secret The shared secret, Base32-encoded (the text behind "secret=" in the
 * otpauth URI).
 */
class GoogleAuthenticator(base32secret: ByteArray) {

  private val generator = HmacOneTimePasswordGenerator(
      Base32().decode(base32secret), HmacOneTimePasswordConfig(CODE_DIGITS, HmacAlgorithm.SHA1))

  /** The code for the time step that holds [timestamp] (now by default). */
  fun generate(timestamp: Date = Date()): String {
    return generator.generate(timestamp.time / TIME_STEP_MILLIS)
  }

  companion object {
    private const val CODE_DIGITS = 6
    private const val TIME_STEP_MILLIS = 30_000L
  }
}
