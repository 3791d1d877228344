/*
 * Enumerates known profile attributes, each paired with its lowercase wire name.
 */
package profile

enum class ProfileKey(val wireName: String) {
    Name("name"),
    Email("email"),
    Phone("phone"),
    Photo("photo"),
    Gender("gender"),
    Age("age"),
    Cheater("cheater"),
    Tester("tester"),
}
