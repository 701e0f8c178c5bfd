/*
 * Country and shipping-method models; a country's name and code may be null.
 */
package app.esupportbyaizaz.android.network.models.countries

data class CountryDataItem(val code: String?, val name: String?)

data class ShippingMethod(val title: String)
