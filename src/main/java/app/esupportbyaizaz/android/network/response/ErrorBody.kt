package app.esupportbyaizaz.android.network.response

/** The store's JSON error body. */
data class ErrorBody(val code: String?, val message: String?)
