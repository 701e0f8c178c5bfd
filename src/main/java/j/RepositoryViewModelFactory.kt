/*
 * Builds each screen's view model from one shared repository and an optional Application, for use
 * as a lifecycle ViewModelProvider factory. The provider calls create with the requested class.
 * The when tests its branches from top to bottom and returns the first one whose view model class
 * is assignable to the request. That branch casts the held repository to the type its view model
 * needs. So a factory instance can only build view models whose repository type matches the one it
 * was given, and any other request ends in a ClassCastException.
 */
package j

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import base.BaseRepository
import r.AdditionalFieldRepository
import r.ApplyCouponRepository
import r.BillingRepository
import r.BookmarkRepository
import r.CartRepository
import r.CategoryRepository
import r.CustomPageRepository
import r.DefaultErrorRepository
import r.DetailsRepository
import r.FieldEditorRepository
import r.ForgotPasswordRepository
import r.HomeRepository
import r.LoginRepository
import r.MenuRepository
import r.MyAppsRepository
import r.MyOrdersRepository
import r.PageListRepository
import r.PaymentsRepository
import r.PostListRepository
import r.ProductCategoryRepository
import r.ProductDetailsRepository
import r.ProductListRepository
import r.ProfileRepository
import r.ReviewsRepository
import r.RewardsRepository
import r.SettingsRepository
import r.ShippingRepository
import r.SplashRepository
import r.WebviewRepository
import r.AddressRepository
import x.AddressViewModel
import x.AdditionalFieldViewModel
import x.ApplyCouponViewModel
import x.BillingViewModel
import x.BookmarkViewModel
import x.CartViewModel
import x.CategoryViewModel
import x.CustomPageViewModel
import x.CustomSearchViewModel
import x.DefaultErrorViewModel
import x.DetailsViewModel
import x.FieldEditorViewModel
import x.ForgotPasswordViewModel
import x.HomeViewModel
import x.LoginViewModel
import x.MenuListViewModel
import x.MyAppsListViewModel
import x.MyOrdersViewModel
import x.PageListViewModel
import x.PaymentsViewModel
import x.PostListViewModel2
import x.ProductCategoryViewModel
import x.ProductDetailsViewModel
import x.ProductListViewModel
import x.ProductListViewModel2
import x.ProfileViewModel
import x.ReviewsViewModel
import x.RewardsViewModel
import x.SettingsViewModel
import x.ShippingViewModel
import x.SplashViewModel
import x.WebviewViewModel

/**
 * Each branch ends in a cast to the generic T, which cannot be checked at runtime; the branch test
 * has already matched the concrete class against the request, and this suppression silences the
 * warning.
 */
@Suppress("UNCHECKED_CAST")
class RepositoryViewModelFactory(
    val repository: BaseRepository,
    val application: Application?
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * isAssignableFrom is true when the requested class is the listed view model or one of its
     * supertypes, so a request for a shared supertype takes the earliest branch. For example,
     * asking for ViewModel itself would build a SplashViewModel and require a SplashRepository.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // The Splash, Login and DefaultError view models also need the Application. Arguments
            // are evaluated left to right, so the repository cast runs first, and then the !!
            // throws a NullPointerException if this factory was built with a null application.
            modelClass.isAssignableFrom(SplashViewModel::class.java) -> SplashViewModel(
                (repository as SplashRepository),
                application!!
            ) as T
            modelClass.isAssignableFrom(MyAppsListViewModel::class.java) -> MyAppsListViewModel(
                (repository as MyAppsRepository)
            ) as T

            modelClass.isAssignableFrom(MenuListViewModel::class.java) -> MenuListViewModel(
                (repository as MenuRepository)
            ) as T

            modelClass.isAssignableFrom(PageListViewModel::class.java) -> PageListViewModel(
                (repository as PageListRepository)
            ) as T

            modelClass.isAssignableFrom(PostListViewModel2::class.java) -> PostListViewModel2(
                (repository as PostListRepository)
            ) as T
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(
                (repository as LoginRepository),
                application!!
            ) as T

            modelClass.isAssignableFrom(ForgotPasswordViewModel::class.java) -> ForgotPasswordViewModel(
                (repository as ForgotPasswordRepository)
            ) as T

            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> ProfileViewModel(
                (repository as ProfileRepository)
            ) as T


            modelClass.isAssignableFrom(SettingsViewModel::class.java) ->
                {
                    // The result of this cast is discarded, so it only checks the repository type
                    // and throws a ClassCastException on a mismatch; the settings view model takes
                    // no constructor arguments.
                    repository as SettingsRepository
                    SettingsViewModel() as T
                }

            modelClass.isAssignableFrom(DetailsViewModel::class.java) -> DetailsViewModel(
                (repository as DetailsRepository)
            ) as T

            modelClass.isAssignableFrom(WebviewViewModel::class.java) -> WebviewViewModel(
                (repository as WebviewRepository)
            ) as T

            modelClass.isAssignableFrom(CustomPageViewModel::class.java) -> CustomPageViewModel(
                (repository as CustomPageRepository)
            ) as T
            // The held repository is never a custom search repository, so this cast always fails
            modelClass.isAssignableFrom(CustomSearchViewModel::class.java) -> throw ClassCastException()

            modelClass.isAssignableFrom(HomeViewModel::class.java) -> HomeViewModel(
                (repository as HomeRepository)
            ) as T
            modelClass.isAssignableFrom(CategoryViewModel::class.java) -> CategoryViewModel(
                (repository as CategoryRepository)
            ) as T
            modelClass.isAssignableFrom(ProductDetailsViewModel::class.java) -> ProductDetailsViewModel(
                (repository as ProductDetailsRepository)
            ) as T
            // ProductListViewModel and ProductListViewModel2 both take a ProductListRepository, so
            // a factory built with that repository can serve either class.
            modelClass.isAssignableFrom(ProductListViewModel::class.java) -> ProductListViewModel(
                (repository as ProductListRepository)
            ) as T
            modelClass.isAssignableFrom(ProductCategoryViewModel::class.java) -> ProductCategoryViewModel(
                (repository as ProductCategoryRepository)
            ) as T

            modelClass.isAssignableFrom(ReviewsViewModel::class.java) -> ReviewsViewModel(
                (repository as ReviewsRepository)
            ) as T
            modelClass.isAssignableFrom(BillingViewModel::class.java) -> BillingViewModel(
                (repository as BillingRepository)
            ) as T
            modelClass.isAssignableFrom(ShippingViewModel::class.java) -> ShippingViewModel(
                (repository as ShippingRepository)
            ) as T
            modelClass.isAssignableFrom(CartViewModel::class.java) -> CartViewModel(
                (repository as CartRepository)
            ) as T

            modelClass.isAssignableFrom(ApplyCouponViewModel::class.java) -> ApplyCouponViewModel(
                (repository as ApplyCouponRepository)
            ) as T
            modelClass.isAssignableFrom(RewardsViewModel::class.java) -> RewardsViewModel(
                (repository as RewardsRepository)
            ) as T
            modelClass.isAssignableFrom(FieldEditorViewModel::class.java) -> FieldEditorViewModel(
                (repository as FieldEditorRepository)
            ) as T
            modelClass.isAssignableFrom(AddressViewModel::class.java) -> AddressViewModel(
                (repository as AddressRepository)
            ) as T
            modelClass.isAssignableFrom(AdditionalFieldViewModel::class.java) -> AdditionalFieldViewModel(
                (repository as AdditionalFieldRepository)
            ) as T
            // The payments view model is built with a no-argument constructor and filled in
            // afterwards. Its repository and its four LiveData holders are all assigned before it
            // is returned, and each new instance gets its own fresh MutableLiveData objects.
            modelClass.isAssignableFrom(PaymentsViewModel::class.java) -> {
                val paymentsRepository = repository as PaymentsRepository
                val viewModel = PaymentsViewModel()
                viewModel.repository = paymentsRepository
                viewModel.paymentsData = MutableLiveData()
                viewModel.paymentResult = MutableLiveData()
                viewModel.orderResult = MutableLiveData()
                viewModel.errorResult = MutableLiveData()
                viewModel as T
            }
            // Like every branch, this one fails with a ClassCastException rather than falling
            // through if the held repository is of another type.
            modelClass.isAssignableFrom(MyOrdersViewModel::class.java) -> MyOrdersViewModel(
                (repository as MyOrdersRepository)
            ) as T
            modelClass.isAssignableFrom(ProductListViewModel2::class.java) -> ProductListViewModel2(
                (repository as ProductListRepository)
            ) as T
            modelClass.isAssignableFrom(DefaultErrorViewModel::class.java) -> DefaultErrorViewModel(
                (repository as DefaultErrorRepository),
                application!!
            ) as T
            // A class that matches none of the branches, including this last one, reaches the
            // IllegalArgumentException below.
            modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> BookmarkViewModel(
                (repository as BookmarkRepository)
            ) as T


            else -> throw IllegalArgumentException("------ViewModel Class not found!")
        }
    }


}
