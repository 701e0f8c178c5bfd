/*
 * Turns repository results into LiveData or a Paging flow for the screens. One-shot loads use the
 * liveData builder, which starts when first observed and emits once. Actions started from the UI
 * run in viewModelScope and post into MutableLiveData. The trailing classes carry no state.
 */
package x

import android.app.Application
import androidx.lifecycle.*
import androidx.paging.*
import app.esupportbyaizaz.android.network.Resource
import app.esupportbyaizaz.android.network.models.*
import app.esupportbyaizaz.android.network.models.cart.*
import app.esupportbyaizaz.android.network.models.countries.*
import com.appmysite.baselibrary.pagelist.AMSPageListValue
import kotlinx.coroutines.launch
import r.*

class SplashViewModel(val repository: SplashRepository, application: Application) : AndroidViewModel(application) {
    // Null until the call returns; MainActivity shows progress meanwhile.
    val settings = liveData { emit(repository.getSettings()) }
}

class ProfileViewModel(val repository: ProfileRepository) : ViewModel() {
    /**
     * The callback runs only on Success, on the main thread, so it may touch the fragment; a
     * failure is dropped.
     */
    fun deleteAccount(onDeleted: () -> Unit) = viewModelScope.launch { if (repository.deleteAccount() is Resource.Success) onDeleted() }
}

class CartViewModel(val repository: CartRepository) : ViewModel() {
    val cart = liveData { emit(repository.getCart()) }
    /**
     * A plain list that is not observable. CartFragment's adapter wraps it and must be notified
     * after changes, and the list outlives the fragment's view.
     */
    val appliedCoupons = ArrayList<CouponModelElement>()
}

class CustomPageViewModel(val repository: CustomPageRepository) : ViewModel() {
    /**
     * initialLoadSize equals pageSize so that each request covers exactly one page number. With 10
     * per page, page 3 is items 21 to 30; a larger first load would make page 2 repeat items.
     */
    val pages = Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) { CustomPageSource(repository) }.flow
}

class CustomPageSource(private val repository: CustomPageRepository) : PagingSource<Int, AMSPageListValue>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AMSPageListValue> {
        // The first load has no key, so it starts at page 1.
        val page = params.key ?: 1
        // A short page ends paging: with a loadSize of 10, ten items give page + 1 as the next
        // key, and three items give null. There is never a previous key.
        return when (val result = repository.getPages(page, params.loadSize)) {
            is Resource.Success -> LoadResult.Page(result.value, null, if (result.value.size < params.loadSize) null else page + 1)
            is Resource.Failure -> LoadResult.Error(Exception(result.errorBody?.message))
        }
    }

    /**
     * Returning null makes a refresh restart from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AMSPageListValue>): Int? = null
}

class MyOrdersViewModel(val repository: MyOrdersRepository) : ViewModel() {
    val orders = liveData { emit(repository.getOrders()) }
}

class ReviewsViewModel(val repository: ReviewsRepository) : ViewModel() {
    /**
     * Null until a review has been posted.
     */
    val reviewResult = MutableLiveData<Resource<ReviewData>>()

    fun postReview(review: ReviewData) = viewModelScope.launch { reviewResult.value = repository.postReview(review) }
}

class PaymentsViewModel : ViewModel() {
    /**
     * Not set by a constructor. Each lateinit must be assigned before it is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: PaymentsRepository
    lateinit var paymentsData: MutableLiveData<List<PaymentMethod>>
    lateinit var paymentResult: MutableLiveData<Any>
    lateinit var orderResult: MutableLiveData<Any>
    lateinit var errorResult: MutableLiveData<Resource.Failure>
    /**
     * Holds the id of the picked method.
     */
    val chosen = MutableLiveData<String>()

    fun getPaymentMethods() = viewModelScope.launch {
        when (val result = repository.getPaymentMethods()) {
            is Resource.Success -> paymentsData.value = result.value
            is Resource.Failure -> errorResult.value = result
        }
    }
}

class ShippingViewModel(val repository: ShippingRepository) : ViewModel() {
    /**
     * A failed load becomes an empty list, so the screen shows no countries rather than an error.
     */
    val countries = liveData { emit((repository.getCountries() as? Resource.Success)?.value.orEmpty()) }
    val shippingMethods = MutableLiveData<List<ShippingMethod>>()

    fun getShippingMethods(country: String) = viewModelScope.launch {
        // A failure sets null, which clears the list; each call replaces the previous methods.
        shippingMethods.value = (repository.getShippingMethods(country) as? Resource.Success)?.value
    }
}

class SettingsViewModel : ViewModel()

class CustomSearchViewModel : ViewModel()

class LoginViewModel(repository: LoginRepository, application: Application) : AndroidViewModel(application)

class DefaultErrorViewModel(repository: DefaultErrorRepository, application: Application) : AndroidViewModel(application)

class AddressViewModel(repository: AddressRepository) : ViewModel()
class AdditionalFieldViewModel(repository: AdditionalFieldRepository) : ViewModel()
class ApplyCouponViewModel(repository: ApplyCouponRepository) : ViewModel()
class BillingViewModel(repository: BillingRepository) : ViewModel()
class BookmarkViewModel(repository: BookmarkRepository) : ViewModel()
class CategoryViewModel(repository: CategoryRepository) : ViewModel()
class DetailsViewModel(repository: DetailsRepository) : ViewModel()
class FieldEditorViewModel(repository: FieldEditorRepository) : ViewModel()
class ForgotPasswordViewModel(repository: ForgotPasswordRepository) : ViewModel()
class HomeViewModel(repository: HomeRepository) : ViewModel()
class MenuListViewModel(repository: MenuRepository) : ViewModel()
class MyAppsListViewModel(repository: MyAppsRepository) : ViewModel()
class PageListViewModel(repository: PageListRepository) : ViewModel()
class PostListViewModel2(repository: PostListRepository) : ViewModel()
class ProductCategoryViewModel(repository: ProductCategoryRepository) : ViewModel()
class ProductDetailsViewModel(repository: ProductDetailsRepository) : ViewModel()
class ProductListViewModel(repository: ProductListRepository) : ViewModel()
class ProductListViewModel2(repository: ProductListRepository) : ViewModel()
class RewardsViewModel(repository: RewardsRepository) : ViewModel()
class WebviewViewModel(repository: WebviewRepository) : ViewModel()
