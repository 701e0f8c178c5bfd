/*
 * Parsed error reply; screens show its message when a call fails.
 */
package app.esupportbyaizaz.android.network.response

data class ErrorBody(val code: String?, val message: String?)
