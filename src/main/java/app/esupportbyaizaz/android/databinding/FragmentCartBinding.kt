/*
 * Wraps the cart layout's views in typed fields. inflate builds R.layout.fragment_cart and passes
 * the result to bind, which looks up each child by id. The root must be a LinearLayout and every
 * listed id must be present; otherwise the cast or a !! check throws.
 */
package app.esupportbyaizaz.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.esupportbyaizaz.android.R

class FragmentCartBinding(
    val root: LinearLayout,
    val ivCouponDiscount: ImageView,
    val rvAppliedCoupons: ListView,
    val cvApplyCoupon: TextView,
    val tvCouponDiscountAmount: TextView,
    val tvTotal: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_cart, parent, attachToParent))

        fun bind(view: View) = FragmentCartBinding(
            view as LinearLayout,
            view.findViewById(R.id.iv_coupon_discount)!!,
            view.findViewById(R.id.rv_applied_coupons)!!,
            view.findViewById(R.id.cv_apply_coupon)!!,
            view.findViewById(R.id.tv_coupon_discount_amount)!!,
            view.findViewById(R.id.tv_total)!!
        )
    }
}
