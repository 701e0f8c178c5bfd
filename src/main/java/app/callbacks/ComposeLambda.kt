/*
 * Routes two-argument callbacks to one of several screens by the integer kind fixed at
 * construction; target holds the screen or listener that the chosen branch casts to. Most kinds
 * read the arguments as a Compose Composer and a changed-bit mask. They skip when nothing changed
 * and the composer allows it. Otherwise they open an optional trace section, draw the target's
 * content and close the section. Kind 1 forwards a click to an ItemClickListener, and kind 3
 * updates the cart's applied-coupon list, discount label and totals.
 */
package app.callbacks

import android.text.Html
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import app.esupportbyaizaz.android.network.models.cart.CouponModelElement
import app.esupportbyaizaz.android.ui.activities.MainActivity

import com.appmysite.baselibrary.pagelist.AMSPageListValue
import com.appmysite.baselibrary.utils.AMSViewUtils

import kotlinx.coroutines.flow.Flow

import kotlin.jvm.internal.Lambda

import ui.BottomSheetCommonFragment
import ui.CartFragment
import ui.CustomPageListFragment
import ui.ItemClickListener
import ui.MyOrdersFragment
import ui.NewReviewFragmentNew
import ui.PaymentMethodFragment
import ui.ShippingMethodFragment

import util.PriceFormatter

/**
 * Arity 2 is passed to Lambda so the object reports two parameters. target must be of the type the
 * chosen kind casts to, or invoke throws ClassCastException.
 */
class ComposeLambda(
    val target: Any,
    val kind: Int,
) : Lambda<Unit>(2),
    Function2<Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        // Any kind outside 0–7 falls through to the shipping-method branch, so a new kind needs
        // its own case placed before else.
        when (kind) {
            // MainActivity.createDownloadComposeView — composable
            0 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                // With changed = 2, 2 and 0xb gives 2, so the group is skipped if the composer is
                // skipping. With changed = 0 or 1 the result is not 2, so the content is drawn
                // again.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Trace calls happen only while a trace is in progress, and each start is
                    // followed by traceEventEnd after the content call.
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            1414195496,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.activities.MainActivity.createDownloadComposeView.<anonymous> (MainActivity.kt:523)",
                        )
                    }
                    // Renders the activity's download content, passing false as its flag argument.
                    MainActivity.DownloadContent(target as MainActivity, false, composer, 0x40)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            // passes the item and its position on to the listener
            1 -> {
                // p1 is the item text and p2 its position. They reach onItemClick in reverse
                // order, position first.
                val item = p1 as String
                val position = (p2 as Number).toInt()
                (target as ItemClickListener).onItemClick(position, item)
            }
            // BottomSheetCommonFragment.onCreateView — composable
            2 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(1107874175, changed, -1, "app.esupportbyaizaz.android.ui.fragments.BottomSheetCommonFragment.onCreateView.<anonymous>.<anonymous> (BottomSheetCommonFragment.kt:86)")
                    }
                    // A missing arguments bundle or a missing key both yield an empty string,
                    // which lands in the else branch and draws no sheet.
                    val type = (target as BottomSheetCommonFragment).arguments?.getString("bottom_sheet_screen") ?: ""
                    when (type) {
                        "exit" -> {
                            // Each sheet sits in its own replaceable group with a distinct key, so
                            // switching the type replaces the previous sheet's slots instead of
                            // reusing them.
                            composer.startReplaceableGroup(784225255)
                            BottomSheetCommonFragment.exitSheet(target, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        "language" -> {
                            composer.startReplaceableGroup(784225148)
                            BottomSheetCommonFragment.languageSheet(target, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        "delete" -> {
                            composer.startReplaceableGroup(784225043)
                            BottomSheetCommonFragment.deleteSheet(target, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        "logout" -> {
                            composer.startReplaceableGroup(784224947)
                            BottomSheetCommonFragment.logoutSheet(target, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        "settings" -> {
                            composer.startReplaceableGroup(784225356)
                            BottomSheetCommonFragment.settingsSheet(target, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        else -> {
                            // The empty group keeps the same start/end structure as the other
                            // branches while emitting no content.
                            composer.startReplaceableGroup(784225422)
                            composer.endReplaceableGroup()
                        }
                    }
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            // CartFragment — remove coupon from applied list
            3 -> {
                val couponModel = p1 as CouponModelElement
                val isApplied = p2 as Boolean
                // Shadows the target property with its CartFragment cast; from here on, target
                // means the fragment.
                val target = target as CartFragment
                // When isApplied is false the coupon is not yet applied, so the apply card's click
                // handler runs instead.
                if (isApplied) {
                    target.couponState().appliedCoupons.remove(couponModel)
                    // After removal, a non-empty list only needs the adapter refreshed. An empty
                    // list first fires the discount icon's click, then hides the applied list and
                    // shows the apply card again.
                    if (target.couponState().appliedCoupons.size > 0) {
                        target.appliedAdapter.notifyDataSetChanged()
                    } else {
                        target.binding().ivCouponDiscount.performClick()
                        target.binding().rvAppliedCoupons.visibility = View.GONE
                        target.binding().cvApplyCoupon.visibility = View.VISIBLE
                    }

                    // The discount is recomputed from scratch over the remaining coupons. For
                    // example, amounts "5" and "2.5" give 7.5, and an empty list gives 0.0. A null
                    // amount throws, and a non-numeric one throws NumberFormatException.
                    var amt = 0.0
                    for (i in 0 until target.couponState().appliedCoupons.size) {
                        amt += target.couponState().appliedCoupons[i].amount!!.toDouble()
                    }

                    // The formatted total gets a leading minus sign and is parsed as HTML in
                    // compact mode before it is shown as the coupon discount.
                    target.binding().tvCouponDiscountAmount.text =
                        Html.fromHtml(
                            (
                                "-" +
                                    PriceFormatter.format(amt.toString(), target.settingsData, AMSViewUtils.asHtmlString2(target.defaultData.currency_symbol))
                            ),
                            Html.FROM_HTML_MODE_COMPACT,
                        )
                    // Totals are refreshed only on the removal path, after the discount label has
                    // been set.
                    target.refreshTotals()
                } else {
                    target.binding().cvApplyCoupon.performClick()
                }
            }
            // Collects the view model's paging flow inside composition and hands the resulting
            // LazyPagingItems to the page-list view.
            4 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            664351296,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.fragments.CustomPageListFragment.getCustomData.<anonymous> (CustomPageListFragment.kt:237)",
                        )
                    }
                    val target = target as CustomPageListFragment
                    // The collecting lambda is called through a cast that exposes its Composer and
                    // changed parameters, so collection joins this composition with changed = 0.
                    val pages =
                        (@Composable { flow: Flow<PagingData<AMSPageListValue>> -> flow.collectAsLazyPagingItems() }
                            as (Flow<PagingData<AMSPageListValue>>, Composer, Int) -> LazyPagingItems<AMSPageListValue>)(
                            target.viewModel().pages, composer, 0)

                    // This runs on every recomposition that is not skipped, so the view receives
                    // the items object each time.
                    target.binding().amsPageListView.createPagePagingList(pages)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            // Draws the orders screen's progress indicator through the fragment's own composable.
            5 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            439657772,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.fragments.MyOrdersFragment.showProgressBar.<anonymous> (MyOrdersFragment.kt:286)",
                        )
                    }
                    (target as MyOrdersFragment).ProgressBarContent(composer, 8)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            6 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            -1340864898,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.fragments.NewReviewFragmentNew.onViewCreated.<anonymous> (NewReviewFragmentNew.kt:120)",
                        )
                    }
                    // Renders the review screen content for the given fragment.
                    NewReviewFragmentNew.ReviewContent(target as NewReviewFragmentNew, composer, 8)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            7 -> {
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            1558178479,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.fragments.PaymentMethodFragment.onViewCreated.<anonymous>.<anonymous> (PaymentMethodFragment.kt:62)",
                        )
                    }
                    // Renders the payment-method list for the given fragment.
                    PaymentMethodFragment.PaymentMethodContent(target as PaymentMethodFragment, composer, 8)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
            else -> {
                // Kind 8 and every other unmatched kind draw the shipping-method content.
                val composer = p1 as Composer
                val changed = (p2 as Number).toInt()
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventStart(
                            -1101923705,
                            changed,
                            -1,
                            "app.esupportbyaizaz.android.ui.fragments.ShippingMethodFragment.onViewCreated.<anonymous>.<anonymous> (ShippingMethodFragment.kt:81)",
                        )
                    }
                    ShippingMethodFragment.ShippingMethodContent(target as ShippingMethodFragment, composer, 8)
                    if (androidx.compose.runtime.isTraceInProgress()) {
                        androidx.compose.runtime.traceEventEnd()
                    }
                }
            }
        }
    }
}
