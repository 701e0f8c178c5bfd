/*
 * Gson models whose property names match the store's JSON keys. SettingsData drives
 * PriceFormatter, and OrderItem's product fields feed the review screen.
 */
package app.esupportbyaizaz.android.network.models

data class DefaultData(val currency_symbol: String?, val settings: SettingsData)

data class SettingsData(val decimals: Int, val thousand_separator: String, val decimal_separator: String, val currency_position: String)

data class OrderItem(val id: Int, val status: String, val total: String, val product_id: Int, val product_name: String)

data class ReviewData(val product_id: Int, val rating: Int, val review: String)

data class PaymentMethod(val id: String, val title: String)
