/*
 * Declares the store's REST endpoints for Retrofit and builds the client. Each method is a suspend
 * call, and Gson maps its JSON reply onto the models. A failed call surfaces as an exception,
 * which the repositories wrap with safeApiCall.
 */
package app.esupportbyaizaz.android.network

import android.content.Context
import app.esupportbyaizaz.android.R
import app.esupportbyaizaz.android.network.models.*
import app.esupportbyaizaz.android.network.models.cart.CartData
import app.esupportbyaizaz.android.network.models.countries.*
import com.appmysite.baselibrary.pagelist.AMSPageListValue
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

interface ApiInterface {
    @GET("settings") suspend fun getSettings(): DefaultData
    @DELETE("customer") suspend fun deleteAccount()
    @GET("cart") suspend fun getCart(): CartData
    @GET("pages") suspend fun getPages(@Query("page") page: Int, @Query("per_page") perPage: Int): List<AMSPageListValue>
    @GET("orders") suspend fun getOrders(): List<OrderItem>
    @POST("reviews") suspend fun postReview(@Body review: ReviewData): ReviewData
    @GET("payment_gateways") suspend fun getPaymentMethods(): List<PaymentMethod>
    @GET("countries") suspend fun getCountries(): List<CountryDataItem>
    @GET("shipping_methods") suspend fun getShippingMethods(@Query("country") country: String): List<ShippingMethod>

    companion object {
        // Builds a new client on every call. The base URL comes from the "store_url" preference
        // and falls back to the string resource. Retrofit rejects a base URL that does not end in
        // "/".
        fun create(context: Context): ApiInterface = Retrofit.Builder()
            .baseUrl(prefs(context).getString("store_url", null) ?: context.getString(R.string.store_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiInterface::class.java)

        // A single private "app" preferences file holds the store URL, session and language keys.
        fun prefs(context: Context) = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    }
}
