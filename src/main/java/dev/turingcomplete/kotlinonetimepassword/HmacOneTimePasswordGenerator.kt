package dev.turingcomplete.kotlinonetimepassword

import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.and
import org.apache.commons.codec.binary.Base32

/**
 * Class to generate HMAC-based-One-Time-Passwords (HOTPs), as described in RFC 4226.
 *
 * @param secret Secret key used to sign the message.
 * @param config Configuration to use.
 */
open class HmacOneTimePasswordGenerator(
  private val secret: ByteArray, private val config: HmacOneTimePasswordConfig
) {

  /**
   * Generates a HOTP passcode from the provided [counter].
   *
   * @param counter Counter that must be synchronized between the client generating OTPs and the
   * server validating OTPs.
   */
  fun generate(counter: Long): String {
    // With zero digits, isValid matches only the empty string.
    if (config.codeDigits <= 0) {
      return ""
    }

    // The counter is written as 8 big-endian bytes, so counter 1 becomes seven 0x00 bytes and then
    // 0x01.
    val counterBuffer = ByteBuffer.allocate(8).putLong(0, counter)
    val hmacAlgorithmName = config.hmacAlgorithm.macAlgorithmName
    val mac = Mac.getInstance(hmacAlgorithmName).apply {
      init(SecretKeySpec(secret, "RAW"))
    }

    val message = mac.doFinal(counterBuffer.array())
    // The offset is 0–15, so reading bytes offset..offset+3 stays inside any MAC of at least 19
    // bytes.
    val offset = (message.last() and 0x0f.toByte()).toInt()
    val rawHash = ByteBuffer.allocate(4)
    for (i in 0..3) {
      rawHash.put(i, message[i + offset])
    }
    // Clearing the top bit keeps getInt non-negative, so the remainder has no minus sign.
    rawHash.put(0, rawHash.get(0) and 0x7f.toByte())
    val pow = Math.pow(10.0, config.codeDigits.toDouble()).toInt()
    // For 6 digits, a remainder of 1234 becomes "001234".
    return (rawHash.getInt() % pow).toString().padStart(config.codeDigits, '0')
  }

  /**
   * Determines whether or not the [code] is valid for the [counter]. This will generate a HOTP
   * passcode and check for equality.
   */
  fun isValid(code: String, counter: Long): Boolean {
    return code == generate(counter)
  }

  /**
   * Returns an [OtpAuthUriBuilder] configured with this generator's configuration. The
   * [initialCounter] must match the initial value of the counter used by the server to validate
   * generated passwords.
   */
  fun otpAuthUriBuilder(initialCounter: Long): OtpAuthUriBuilder.Hotp {
    val encodedSecret = Base32().encode(secret)
    return OtpAuthUriBuilder.forHotp(initialCounter, encodedSecret)
        .algorithm(config.hmacAlgorithm)
        .digits(config.codeDigits)
  }
}
