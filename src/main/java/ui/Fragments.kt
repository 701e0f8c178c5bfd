/*
 * Screens and sheets opened from MainActivity. Each gets its ViewModel through viewModelOf, which
 * builds the screen's repository over a fresh ApiInterface. Each reads its state from LiveData,
 * either with an observer or with observeAsState inside Compose content. Compose screens hand
 * ComposeLambda an integer kind and keep their content in companion lambdas invoked with an
 * explicit Composer. CartFragment and CustomPageListFragment inflate view bindings instead, and
 * prices go through PriceFormatter using the settings MainActivity loaded.
 */
package ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.*
import android.widget.ArrayAdapter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.*
import androidx.lifecycle.*
import app.callbacks.*
import app.esupportbyaizaz.android.R
import app.esupportbyaizaz.android.databinding.*
import app.esupportbyaizaz.android.network.*
import app.esupportbyaizaz.android.network.models.ReviewData
import app.esupportbyaizaz.android.ui.activities.MainActivity
import base.BaseRepository
import com.appmysite.baselibrary.utils.AMSViewUtils
import j.RepositoryViewModelFactory
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import r.*
import util.PriceFormatter
import x.*

interface ItemClickListener {
    fun onItemClick(position: Int, item: String)
}

/**
 * Scopes the ViewModel to this fragment, so later lookups of the same class return the same
 * instance. The repository gets a new ApiInterface built from requireContext, so the fragment must
 * be attached; every caller runs this from a lazy property. AppTest checks that the factory
 * returns a ViewModel holding its repository and throws ClassCastException when the class needs
 * another repository type.
 */
inline fun <reified T : ViewModel> Fragment.viewModelOf(repository: (ApiInterface) -> BaseRepository) =
    ViewModelProvider(this, RepositoryViewModelFactory(repository(ApiInterface.create(requireContext())), null))[T::class.java]

/**
 * The cast lets the companion content functions call invoke with an explicit Composer and change
 * mask.
 */
fun <T> composable(content: @Composable (T) -> Unit) = content as ComposableLambda

fun ComposeView.show(content: ComposeLambda) = setContent(content as @Composable () -> Unit)

/**
 * Base for Compose-only screens. Each onCreateView returns a new ComposeView built from this
 * fragment and kind; subclasses pass 6, 7 and 8.
 */
abstract class ComposeFragment(private val kind: Int) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { show(ComposeLambda(this@ComposeFragment, kind)) }
}

/**
 * A single dialog covers the exit, language, delete, logout and settings prompts. MainActivity
 * puts the choice in the "bottom_sheet_screen" argument.
 */
class BottomSheetCommonFragment : DialogFragment() {
    val viewModel by lazy { viewModelOf<ProfileViewModel>(::ProfileRepository) }
    /**
     * Starts from the saved language and is Compose state, so a tap moves the check mark at once.
     * The preference is written only on confirm.
     */
    val language by lazy { mutableStateOf(ApiInterface.prefs(requireContext()).getString("language", null)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { show(ComposeLambda(this@BottomSheetCommonFragment, 2)) }

    fun logout() {
        ApiInterface.prefs(requireContext()).edit().remove("session").apply()
        dismiss()
    }

    companion object {
        /**
         * Reads the string array as title, message and confirm label, so it needs at least three
         * entries; body sits between the message and the buttons. Cancel only dismisses. Confirm
         * passes the fragment to onConfirm, which decides whether to dismiss.
         */
        private fun sheet(texts: Int, body: @Composable () -> Unit = {}, onConfirm: (BottomSheetCommonFragment) -> Unit) =
            composable { fragment: BottomSheetCommonFragment ->
                val (title, message, confirm) = stringArrayResource(texts)
                Column(Modifier.padding(16.dp)) {
                    Text(title)
                    Text(message)
                    body()
                    Row {
                        TextButton({ fragment.dismiss() }) { Text(stringResource(R.string.cancel)) }
                        Button({ onConfirm(fragment) }) { Text(confirm) }
                    }
                }
            }

        fun exitSheet(fragment: BottomSheetCommonFragment, composer: Composer, changed: Int) =
            sheet(R.array.exit_sheet) { it.requireActivity().finish() }.invoke(fragment, composer, changed)

        fun languageSheet(fragment: BottomSheetCommonFragment, composer: Composer, changed: Int) =
            sheet(R.array.language_sheet, {
                stringArrayResource(R.array.languages).forEach {
                    // A tap changes only the state, so Cancel leaves the saved language as it was.
                    Text((if (it == fragment.language.value) "✓ " else "") + it, Modifier.clickable { fragment.language.value = it }.padding(8.dp))
                }
            }) {
                ApiInterface.prefs(it.requireContext()).edit().putString("language", it.language.value).apply()
                it.dismiss()
            }.invoke(fragment, composer, changed)

        fun deleteSheet(fragment: BottomSheetCommonFragment, composer: Composer, changed: Int) =
            sheet(R.array.delete_sheet) { it.viewModel.deleteAccount(it::logout) }.invoke(fragment, composer, changed)

        fun logoutSheet(fragment: BottomSheetCommonFragment, composer: Composer, changed: Int) =
            sheet(R.array.logout_sheet) { it.logout() }.invoke(fragment, composer, changed)

        fun settingsSheet(fragment: BottomSheetCommonFragment, composer: Composer, changed: Int) =
            sheet(R.array.settings_sheet) {
                // Opens the system details page for this package; the sheet stays open.
                it.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", it.requireContext().packageName, null)))
            }.invoke(fragment, composer, changed)
    }
}

/**
 * Shows the server cart's coupons in a ListView, along with the discount and the total computed
 * from them. The coupon list lives in CartViewModel.
 */
class CartFragment : Fragment() {
    private val binding by lazy { FragmentCartBinding.inflate(layoutInflater, null, false) }
    private val viewModel by lazy { viewModelOf<CartViewModel>(::CartRepository) }
    val defaultData get() = (requireActivity() as MainActivity).defaultData
    val settingsData get() = defaultData.settings

    /**
     * Wraps the ViewModel's list itself, so after that list changes, notifyDataSetChanged is
     * enough. Rows show CouponModelElement.toString, which is the code.
     */
    val appliedAdapter by lazy { ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, viewModel.appliedCoupons) }

    fun binding() = binding

    fun couponState() = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvAppliedCoupons.adapter = appliedAdapter
        // A tapped row's coupon goes to ComposeLambda with kind 3. AppTest expects each tap on row
        // 0 to remove a coupon and lower the discount in the total.
        binding.rvAppliedCoupons.setOnItemClickListener { _, _, position, _ ->
            ComposeLambda(this, 3)(viewModel.appliedCoupons[position], true)
        }
        viewModel.cart.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                // Clears and refills in place because the adapter holds this list instance. Only
                // Success reaches here, so a failed load leaves the views as inflated.
                viewModel.appliedCoupons.clear()
                viewModel.appliedCoupons.addAll(it.value.coupons)
                appliedAdapter.notifyDataSetChanged()
                binding.cvApplyCoupon.isVisible = it.value.coupons.isEmpty()
                // Each amount must parse as a number, and a null amount throws. With no coupons
                // the sum is 0, shown as "-$0.00" in AppTest.
                binding.tvCouponDiscountAmount.text = "-" + price(it.value.coupons.sumOf { coupon -> coupon.amount!!.toDouble() })
                refreshTotals()
            }
        }
    }

    /**
     * Requires cart to hold Success. The total is the subtotal minus the coupons still in the
     * list: a subtotal of 20.00 with one 2.50 coupon gives "Total: $17.50".
     */
    fun refreshTotals() {
        val subtotal = (viewModel.cart.value as Resource.Success).value.subtotal.toDouble()
        binding.tvTotal.text = getString(R.string.total, price(subtotal - viewModel.appliedCoupons.sumOf { it.amount!!.toDouble() }))
    }

    /**
     * The amount goes through toString and PriceFormatter parses it back. asHtmlString2 turns the
     * settings' HTML-encoded symbol into the displayed one, which is "$" in AppTest.
     */
    private fun price(amount: Double) =
        PriceFormatter.format(amount.toString(), settingsData, AMSViewUtils.asHtmlString2(defaultData.currency_symbol))
}

/**
 * Adds a ComposeView with kind 4 to the binding's FrameLayout, where it sits on top of the page
 * list view. viewModel() exposes the paged flow.
 */
class CustomPageListFragment : Fragment() {
    private val binding by lazy { FragmentCustomPageListBinding.inflate(layoutInflater, null, false) }
    private val viewModel by lazy { viewModelOf<CustomPageViewModel>(::CustomPageRepository) }

    fun binding() = binding

    fun viewModel() = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = getCustomData()

    fun getCustomData() = binding.root.addView(ComposeView(requireContext()).apply { show(ComposeLambda(this@CustomPageListFragment, 4)) })
}

/**
 * Shows a progress indicator first, then replaces it with the order list or an error once the
 * orders LiveData delivers.
 */
class MyOrdersFragment : Fragment() {
    private val viewModel by lazy { viewModelOf<MyOrdersViewModel>(::MyOrdersRepository) }
    private val progressBar: @Composable () -> Unit = { CircularProgressIndicator(Modifier.padding(16.dp)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before observing, so the indicator shows until the first result. AppTest checks that
        // it is present right after the transaction and gone once the orders appear.
        showProgressBar()
        viewModel.orders.observe(viewLifecycleOwner) { orders ->
            (view as ComposeView).setContent {
                Column(Modifier.padding(16.dp)) {
                    when (orders) {
                        is Resource.Success -> orders.value.forEach {
                            Text("#${it.id}  ${it.status}  ${it.total}", Modifier.clickable {
                                // The review screen reads both arguments, and product_name must be
                                // present.
                                val review = NewReviewFragmentNew().apply { arguments = bundleOf("product_id" to it.product_id, "product_name" to it.product_name) }
                                (requireActivity() as MainActivity).open(review)
                            }.padding(12.dp))
                        }
                        is Resource.Failure -> Text(orders.errorBody?.message ?: stringResource(R.string.error))
                    }
                }
            }
        }
    }

    fun showProgressBar() = (requireView() as ComposeView).show(ComposeLambda(this, 5))

    fun ProgressBarContent(composer: Composer, changed: Int) =
            (progressBar as ComposableLambda).invoke(composer, changed)
}

/**
 * Review form for the product given by the product_id and product_name arguments.
 */
class NewReviewFragmentNew : ComposeFragment(6) {
    val viewModel by lazy { viewModelOf<ReviewsViewModel>(::ReviewsRepository) }

    companion object {
        private val reviewContent = composable { fragment: NewReviewFragmentNew ->
            var rating by remember { mutableStateOf(5) }
            var review by remember { mutableStateOf("") }
            var empty by remember { mutableStateOf(false) }
            val result = fragment.viewModel.reviewResult.observeAsState().value
            Column(Modifier.padding(16.dp)) {
                Text(fragment.requireArguments().getString("product_name")!!)
                // A range of 1 to 5 with three steps in between gives five stops. roundToInt snaps
                // the float, so 3.6 becomes 4.
                Slider(rating.toFloat(), { rating = it.roundToInt() }, valueRange = 1f..5f, steps = 3)
                TextField(review, { review = it }, label = { Text(stringResource(R.string.review_hint)) })
                Button({
                    // Recomputed on each submit. A blank review shows the empty message, and that
                    // message takes precedence over an earlier post result.
                    empty = review.isBlank()
                    // getInt yields 0 when product_id is missing. AppTest posts rating 4 and
                    // "Sturdy" for product 7.
                    if (!empty) fragment.viewModel.postReview(ReviewData(fragment.requireArguments().getInt("product_id"), rating, review))
                }) { Text(stringResource(R.string.submit)) }
                when {
                    empty -> Text(stringResource(R.string.review_empty))
                    result is Resource.Success -> Text(stringResource(R.string.review_sent))
                    result is Resource.Failure -> Text(stringResource(R.string.review_failed))
                }
            }
        }

        fun ReviewContent(fragment: NewReviewFragmentNew, composer: Composer, changed: Int) =
            reviewContent.invoke(fragment, composer, changed)
    }
}

/**
 * Loads the methods each time the view is created and puts a check mark next to the chosen id.
 */
class PaymentMethodFragment : ComposeFragment(7) {
    val viewModel by lazy { viewModelOf<PaymentsViewModel>(::PaymentsRepository) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getPaymentMethods()
    }

    companion object {
        private val paymentMethodContent = composable { fragment: PaymentMethodFragment ->
            val chosen = fragment.viewModel.chosen.observeAsState().value
            Column(Modifier.padding(16.dp)) {
                fragment.viewModel.paymentsData.observeAsState().value?.forEach {
                    // A tap stores only the id; AppTest then expects "✓ Cash on delivery".
                    Text((if (it.id == chosen) "✓ " else "") + it.title, Modifier.clickable { fragment.viewModel.chosen.value = it.id }.padding(8.dp))
                }
                fragment.viewModel.errorResult.observeAsState().value?.let { Text(it.errorBody?.message ?: stringResource(R.string.error)) }
            }
        }

        fun PaymentMethodContent(fragment: PaymentMethodFragment, composer: Composer, changed: Int) =
            paymentMethodContent.invoke(fragment, composer, changed)
    }
}

/**
 * Lists countries. Tapping one loads that country's shipping methods and names the country in a
 * "Shipping to" line.
 */
class ShippingMethodFragment : ComposeFragment(8) {
    /**
     * A mutable box shared with CountryCodeLambda; it is plain data, not Compose state.
     */
    val countryCode = Ref.ObjectRef<String?>()
    val viewModel by lazy { viewModelOf<ShippingViewModel>(::ShippingRepository) }

    companion object {
        private val shippingMethodContent = composable { fragment: ShippingMethodFragment ->
            val countries = fragment.viewModel.countries.observeAsState().value.orEmpty()
            Column(Modifier.padding(16.dp)) {
                countries.forEach { country ->
                    Text(country.name ?: "", Modifier.clickable {
                        CountryCodeLambda(fragment.countryCode, 0)(country.code)
                        // code must be non-null here. Each tap replaces the shown methods, so
                        // AppTest sees only "Flat rate" after switching from France to United
                        // States.
                        fragment.viewModel.getShippingMethods(country.code!!)
                    }.padding(8.dp))
                }
                // Names the country for which CountryCodeLambda with kind 3 answers true. If none
                // does, the line is left out.
                val chosen = countries.find { CountryCodeLambda(fragment.countryCode, 3)(it) as Boolean }
                if (chosen != null) Text(stringResource(R.string.shipping_to, chosen.name ?: ""))
                // Null before the first tap or after a failed load, so no methods show.
                fragment.viewModel.shippingMethods.observeAsState().value?.forEach { Text(it.title) }
            }
        }

        fun ShippingMethodContent(fragment: ShippingMethodFragment, composer: Composer, changed: Int) =
            shippingMethodContent.invoke(fragment, composer, changed)
    }
}
