/*
 * Formats a decimal string as a price using the store's settings. With "1234.5", 0 decimals, "."
 * grouping, "," decimal and "right", the result is "1.235€", because HALF_UP rounds .5 up.
 */
package util

import app.esupportbyaizaz.android.network.models.SettingsData
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object PriceFormatter {
    fun format(price: String, settings: SettingsData, currencySymbol: String): String {
        val format = DecimalFormat("#,##0" + if (settings.decimals > 0) "." + "0".repeat(settings.decimals) else "")
        format.roundingMode = RoundingMode.HALF_UP
        // An empty thousand separator turns grouping off, so with 3 decimals the same input gives
        // "1234,500".
        format.isGroupingUsed = settings.thousand_separator.isNotEmpty()
        format.decimalFormatSymbols = DecimalFormatSymbols(Locale.US).apply {
            decimalSeparator = settings.decimal_separator.firstOrNull() ?: '.'
            groupingSeparator = settings.thousand_separator.firstOrNull() ?: ','
        }
        val number = format.format(price.toDouble())
        // Any other value, including "left", puts the symbol directly before the number.
        return when (settings.currency_position) {
            "right" -> number + currencySymbol
            "left_space" -> "$currencySymbol $number"
            "right_space" -> "$number $currencySymbol"
            else -> currencySymbol + number
        }
    }
}
