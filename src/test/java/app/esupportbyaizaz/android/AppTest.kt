/*
 * Robolectric tests that drive the real screens against the store object built from
 * stubs/store.json, whose url becomes the base URL. Helpers walk the window's views, read TextView
 * text and Compose semantics, and click nodes by their text. They also advance the main looper
 * while background calls finish. Each test sets a session before the activity starts.
 */
package app.esupportbyaizaz.android

import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModel
import app.esupportbyaizaz.android.network.*
import app.esupportbyaizaz.android.network.models.SettingsData
import app.esupportbyaizaz.android.network.response.ErrorBody
import app.esupportbyaizaz.android.ui.activities.MainActivity
import com.google.gson.JsonParser
import j.*
import java.io.*
import java.net.SocketTimeoutException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import r.*
import store.StoreStandIn
import ui.CartFragment
import util.PriceFormatter
import x.*

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = StoreStandIn(JsonParser.parseString(File("stubs/store.json").readText()).asJsonObject)
    // commit writes synchronously and activity is lazy, so the URL is saved before
    // ApiInterface.create reads it.
    private val prefs = ApiInterface.prefs(context).apply { edit().putString("store_url", store.url).putString("session", "s1").commit() }
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    // The root of all views, so text reads and clicks reach both the start list and any added
    // fragments.
    private val list get() = activity.window.decorView

    @After
    fun stop() = store.stop()

    private fun nodes(view: View): List<SemanticsNode> = when {
        // Invisible views are skipped, so the start list never matches while a screen hides it.
        view.visibility != View.VISIBLE -> emptyList()
        // Passing true returns merged nodes, so a clickable row and its text form one node.
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true)
        view is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Compose roots are ViewGroups too, so they are excluded here and read through semantics
        // instead of child views.
        view is ViewGroup && view !is ViewRootForTest -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> nodes(view).flatMap { it.texts() }
    }

    private fun click(view: View, text: String) {
        // Clicks the first clickable node carrying exactly this text, and throws if there is none.
        nodes(view).first { text in it.texts() && OnClick in it.config }.config[OnClick].action!!()
        idle()
    }

    // Runs the main-looper work that is due within the next 100 ms of Robolectric's clock.
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun waitFor(done: () -> Boolean) {
        // Up to 100 rounds of idling plus 10 ms of real sleep give background network calls about
        // a second before the test fails.
        repeat(100) {
            if (done()) return
            idle()
            Thread.sleep(10)
        }
        fail("timed out")
    }

    // The most recently added fragment, which is the current screen or sheet.
    private fun screen() = activity.supportFragmentManager.fragments.last()

    private fun open(item: String, shown: String): View {
        waitFor { item in texts(list) }
        click(list, item)
        // A substring match: with an empty shown, any screen that has some text passes.
        waitFor { texts(screen().requireView()).any { shown in it } }
        return screen().requireView()
    }

    @Test
    fun start() {
        waitFor { "Cart" in texts(list) }
        println("MainActivity shows: " + texts(list))
        // Opens each start entry in turn, prints what it shows and pops back.
        for (item in activity.resources.getStringArray(R.array.screens)) {
            println("$item shows: " + texts(open(item, "")))
            activity.supportFragmentManager.popBackStack()
            idle()
        }
    }

    @Test
    fun safeApiCallGivesEachResult() = runBlocking {
        val repository = SplashRepository(ApiInterface.create(context))
        assertEquals("&#36;", (repository.getSettings() as Resource.Success).value.currency_symbol)
        store.data.remove("settings")
        // After the settings entry is removed, the resulting 404 keeps its code and parsed body.
        assertEquals(Resource.Failure(false, 404, ErrorBody("not_found", "Nothing found at /settings")), repository.getSettings())
        // A timeout counts as a network error; another IOException does not.
        assertEquals(Resource.Failure(true, null, null), safeApiCall { throw SocketTimeoutException() })
        assertEquals(Resource.Failure(false, null, null), safeApiCall { throw IOException() })
    }

    @Test
    fun factoryServesOnlyItsRepository() {
        val factory = RepositoryViewModelFactory(CartRepository(ApiInterface.create(context)), null)
        assertSame(factory.repository, factory.create(CartViewModel::class.java).repository)
        // A ViewModel that needs another repository type fails the cast, and an unknown class is
        // rejected.
        assertThrows(ClassCastException::class.java) { factory.create(ShippingViewModel::class.java) }
        assertThrows(IllegalArgumentException::class.java) { factory.create(object : ViewModel() {}.javaClass) }
    }

    @Test
    fun priceFormatterRules() {
        assertEquals("1.235€", PriceFormatter.format("1234.5", SettingsData(0, ".", ",", "right"), "€"))
        assertEquals("€ 1234,500", PriceFormatter.format("1234.5", SettingsData(3, "", ",", "left_space"), "€"))
        assertEquals("7.50 $", PriceFormatter.format("7.5", SettingsData(2, ",", ".", "right_space"), "$"))
    }

    @Test
    fun sheetsDoWhatTheirNamesSay() {
        click(open("Language", "Español"), "Español")
        click(screen().requireView(), "Save")
        assertTrue("✓ Español" in texts(open("Language", "Español")))
        assertEquals("Español", prefs.getString("language", null))
        click(open("Delete account", "Delete"), "Delete")
        // Deleting must remove the server's customer entry and then clear the session.
        waitFor { !prefs.contains("session") && !store.data.has("customer") }
        // Restores a session so the logout sheet has one to clear.
        prefs.edit().putString("session", "s2").commit()
        click(open("Logout", "Log out?"), "Log out")
        assertFalse(prefs.contains("session"))
        click(open("Exit", "Close the app?"), "Exit")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun removingCouponsUpdatesTheCart() {
        val cart = open("Cart", "WINTER")
        val coupons = (screen() as CartFragment).binding().rvAppliedCoupons
        // Taps row 0 through the list's item listener. The first tap leaves only WINTER, and the
        // second leaves no coupons.
        coupons.performItemClick(null, 0, 0)
        idle()
        assertEquals(listOf("WINTER", "-$2.50", "Total: $17.50"), texts(cart))
        coupons.performItemClick(null, 0, 0)
        idle()
        assertEquals(listOf("Apply coupon", "-$0.00", "Total: $20.00"), texts(cart))
    }

    @Test
    fun pagesLoadPastTheFirstPage() {
        val titles = store.data["pages"].asJsonArray.map { it.asJsonObject["title"].asString }
        // Expects every page title in the store to be shown, in order.
        assertEquals(titles, texts(open("Pages", titles.last())))
    }

    @Test
    fun ordersShowAfterProgressAndOpenTheirReview() {
        waitFor { "My orders" in texts(list) }
        nodes(list).first { "My orders" in it.texts() }.config[OnClick].action!!()
        // Clicks without idling and then runs only the fragment transaction, so the indicator can
        // be checked before the orders load.
        activity.supportFragmentManager.executePendingTransactions()
        val orders = screen().requireView()
        // Progress indicators expose ProgressBarRangeInfo.
        val progress = { nodes(orders).any { SemanticsProperties.ProgressBarRangeInfo in it.config } }
        assertTrue(progress())
        val order = "#1001  completed  45.00"
        waitFor { order in texts(orders) }
        assertFalse(progress())
        click(orders, order)
        val review = screen().requireView()
        // A blank submit keeps the form; the slider is then set to 4 and the text to "Sturdy".
        click(review, "Submit")
        assertTrue("Write a review" in texts(review))
        nodes(review).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(4f)
        nodes(review).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Sturdy"))
        click(review, "Submit")
        waitFor { "Review sent" in texts(review) }
        // The store assigns id 1 to the first stored review.
        assertEquals("""[{"product_id":7,"rating":4,"review":"Sturdy","id":1}]""", store.data["reviews"].toString())
    }

    @Test
    fun enabledPaymentMethodsCanBeChosen() {
        val methods = open("Payment methods", "Cash on delivery")
        click(methods, "Cash on delivery")
        assertEquals(listOf("✓ Cash on delivery"), texts(methods))
    }

    @Test
    fun shippingMethodsFollowThePickedCountry() {
        val shipping = open("Shipping methods", "France")
        // Countries appear in the store's order, and nothing else shows before a pick.
        assertEquals(listOf("United States", "France"), texts(shipping))
        click(shipping, "France")
        waitFor { "Free shipping" in texts(shipping) }
        click(shipping, "United States")
        waitFor { "Flat rate" in texts(shipping) }
        // The second pick replaces the first country's methods.
        assertEquals(listOf("United States", "France", "Shipping to United States", "Flat rate"), texts(shipping))
    }
}
