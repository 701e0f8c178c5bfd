/*
 * Start screen and navigation hub. Its content is a ComposeView that observes
 * SplashViewModel.settings. It shows a progress indicator while the value is null, the error
 * message on failure, and the R.array.screens entries once settings load. onItemClick turns a
 * position into either a screen fragment added over the content or a BottomSheetCommonFragment.
 * The orders screen also uses open.
 */
package app.esupportbyaizaz.android.ui.activities

import android.os.Bundle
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
import androidx.lifecycle.ViewModelProvider
import app.callbacks.ComposeLambda
import app.esupportbyaizaz.android.R
import app.esupportbyaizaz.android.network.*
import j.RepositoryViewModelFactory
import r.SplashRepository
import ui.*
import x.SplashViewModel

class MainActivity : FragmentActivity(), ItemClickListener {
    val viewModel by lazy {
        ViewModelProvider(this, RepositoryViewModelFactory(SplashRepository(ApiInterface.create(this)), application))[SplashViewModel::class.java]
    }

    /**
     * Valid only once settings holds Success, which is the only state that shows the screen list,
     * so fragments opened from that list can read it. Before loading ends, or after a failure, the
     * cast throws.
     */
    val defaultData get() = (viewModel.settings.value as Resource.Success).value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val downloadView = createDownloadComposeView()
        setContentView(downloadView)
        // Screens are added over the content rather than replacing it, so the start list stays
        // underneath. Hiding it while the back stack is non-empty keeps it out of view, and
        // popping back to zero shows it again.
        supportFragmentManager.addOnBackStackChangedListener { downloadView.isVisible = supportFragmentManager.backStackEntryCount == 0 }
    }

    fun createDownloadComposeView() = ComposeView(this).apply { show(ComposeLambda(this@MainActivity, 0)) }

    override fun onItemClick(position: Int, item: String) {
        val screens = listOf(::CartFragment, ::CustomPageListFragment, ::MyOrdersFragment, ::PaymentMethodFragment, ::ShippingMethodFragment)
        // Positions 0 to 4 open screens, and from 5 on the offset picks a sheet. Position 6 gives
        // index 1, "language". Position 2 gives -3, so getOrNull returns null and MyOrdersFragment
        // opens.
        val sheet = listOf("exit", "language", "delete", "logout", "settings").getOrNull(position - screens.size)
        if (sheet == null) open(screens[position]())
        else BottomSheetCommonFragment().apply { arguments = bundleOf("bottom_sheet_screen" to sheet) }.show(supportFragmentManager, item)
    }

    fun open(fragment: Fragment) {
        // Records the transaction on the back stack, so Back removes only this screen.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    companion object {
        private val downloadContent: @Composable (MainActivity, Boolean) -> Unit = { activity, _ ->
            Column(Modifier.padding(16.dp)) {
                when (val settings = activity.viewModel.settings.observeAsState().value) {
                    null -> {
                        CircularProgressIndicator()
                        Text(stringResource(R.string.downloading))
                    }
                    is Resource.Failure -> Text(settings.errorBody?.message ?: stringResource(R.string.error))
                    is Resource.Success -> stringArrayResource(R.array.screens).forEachIndexed { position, item ->
                        Text(item, Modifier.clickable { ComposeLambda(activity, 1)(item, position) }.padding(12.dp))
                    }
                }
            }
        }

        fun DownloadContent(activity: MainActivity, isPreview: Boolean, composer: Composer, changed: Int) =
            (downloadContent as ComposableLambda).invoke(activity, isPreview, composer, changed)
    }
}
