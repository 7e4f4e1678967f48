/*
 * What a successful login answers: the bearer token, the user and the customers the user may pick.
 */
package app.api

/** The reply of POST /api/login. */
data class LoginResult(
    val token: String,
    val userId: Long,
    val userName: String,
    val userRole: String,
    val customers: List<Customer>,
)
