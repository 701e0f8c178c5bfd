/*
 * Repositories sit between the ViewModels and ApiInterface. Each one with members wraps one
 * endpoint call in safeApiCall, so callers get a Resource instead of an exception. AppTest checks
 * the mapping: a timeout becomes a network failure, an HTTP error keeps its code and parsed body,
 * and any other IOException becomes a non-network failure with no code. The classes from
 * AdditionalFieldRepository down have no members.
 */
package r

import app.esupportbyaizaz.android.network.ApiInterface
import app.esupportbyaizaz.android.network.models.ReviewData
import base.BaseRepository
import j.safeApiCall

class SplashRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun getSettings() = safeApiCall { api.getSettings() }
}

class ProfileRepository(private val api: ApiInterface) : BaseRepository() {
    /**
     * The endpoint returns no body, so a success carries Unit.
     */
    suspend fun deleteAccount() = safeApiCall { api.deleteAccount() }
}

class CartRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun getCart() = safeApiCall { api.getCart() }
}

class CustomPageRepository(private val api: ApiInterface) : BaseRepository() {
    /**
     * Passes Paging's page number and load size straight through as the page and per_page query
     * parameters.
     */
    suspend fun getPages(page: Int, perPage: Int) = safeApiCall { api.getPages(page, perPage) }
}

class MyOrdersRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun getOrders() = safeApiCall { api.getOrders() }
}

class ReviewsRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun postReview(review: ReviewData) = safeApiCall { api.postReview(review) }
}

class PaymentsRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun getPaymentMethods() = safeApiCall { api.getPaymentMethods() }
}

class ShippingRepository(private val api: ApiInterface) : BaseRepository() {
    suspend fun getCountries() = safeApiCall { api.getCountries() }

    /**
     * Sent as the country query parameter; the shipping screen supplies the tapped country's code.
     */
    suspend fun getShippingMethods(country: String) = safeApiCall { api.getShippingMethods(country) }
}

class AdditionalFieldRepository : BaseRepository()
class ApplyCouponRepository : BaseRepository()
class BillingRepository : BaseRepository()
class BookmarkRepository : BaseRepository()
class CategoryRepository : BaseRepository()
class DefaultErrorRepository : BaseRepository()
class DetailsRepository : BaseRepository()
class FieldEditorRepository : BaseRepository()
class ForgotPasswordRepository : BaseRepository()
class HomeRepository : BaseRepository()
class LoginRepository : BaseRepository()
class MenuRepository : BaseRepository()
class MyAppsRepository : BaseRepository()
class PageListRepository : BaseRepository()
class PostListRepository : BaseRepository()
class ProductCategoryRepository : BaseRepository()
class ProductDetailsRepository : BaseRepository()
class ProductListRepository : BaseRepository()
class RewardsRepository : BaseRepository()
class SettingsRepository : BaseRepository()
class WebviewRepository : BaseRepository()
class AddressRepository : BaseRepository()
