package norvafen.kotlinonetimepassword

/**
 * HMAC algorithms for one-time passwords, by their Java Mac algorithm name and the name used in
 * otpauth URIs.
 */
enum class HmacAlgorithm(val macAlgorithmName: String, val otpAuthName: String) {
  SHA1("HmacSHA1", "SHA1"),
  SHA256("HmacSHA256", "SHA256"),
  SHA512("HmacSHA512", "SHA512")
}
