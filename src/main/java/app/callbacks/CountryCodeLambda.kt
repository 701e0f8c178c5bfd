/*
 * Either stores a string into a shared Ref holder (kinds 0–2, returning Unit) or tests whether a
 * country's code equals the held string (other kinds, returning a Boolean). A setter sharing the
 * holder must run before the predicates, and a null holder matches only null codes.
 */
package app.callbacks

import app.esupportbyaizaz.android.network.models.countries.CountryDataItem

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class CountryCodeLambda(
    val holder: Ref.ObjectRef<String?>,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                holder.element = p1 as String
                Unit
            }
            1 -> {
                holder.element = p1 as String
                Unit
            }
            2 -> {
                holder.element = p1 as String
                Unit
            }
            3 -> {
                val item = p1 as CountryDataItem
                item.code == holder.element
            }
            else -> {
                val item = p1 as CountryDataItem
                item.code == holder.element
            }
        }
}
