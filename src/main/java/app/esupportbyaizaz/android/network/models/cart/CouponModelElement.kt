/*
 * Cart models. toString returns the coupon code, so ArrayAdapter rows show the code.
 */
package app.esupportbyaizaz.android.network.models.cart

data class CouponModelElement(val code: String?, val amount: String?) {
    override fun toString() = code.orEmpty()
}

data class CartData(val subtotal: String, val coupons: List<CouponModelElement>)
