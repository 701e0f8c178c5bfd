/*
 * Runs a suspending network call and turns its outcome into a Resource: a returned value becomes
 * Success and a caught throwable becomes Failure. The Failure's first argument marks a socket
 * timeout, and the other two carry the HTTP code and the parsed error body when those are
 * available.
 */
package j

import android.util.Log
import app.esupportbyaizaz.android.network.Resource
import app.esupportbyaizaz.android.network.response.ErrorBody
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import java.net.SocketTimeoutException
import retrofit2.HttpException

suspend fun <T> safeApiCall(
    apiCall: suspend () -> T
): Resource<T> {
    // Every throwable from the call but a cancellation is caught and returned as a Failure.
    return try {
        Resource.Success(apiCall.invoke())
    } catch (throwable: Throwable) {
        // The cancellation is rethrown so that cancelling the calling coroutine still stops it
        // instead of being reported as a failed request.
        if (throwable is kotlin.coroutines.cancellation.CancellationException) throw throwable
        throwable.printStackTrace()
        Log.d("Some tag", Log.getStackTraceString(throwable.cause))
        when (throwable) {
            is HttpException -> {
                return try {
                    // If the response or its error body is null, the !! throws; the inner catch
                    // turns that, or unparsable JSON, into a Failure with no code and no body.
                    val resMessage: ErrorBody = Gson().fromJson(
                        throwable.response()?.errorBody()!!.charStream(),
                        ErrorBody::class.java
                    )

                    Resource.Failure(false, throwable.code(), resMessage)

                } catch (e: Exception) {
                    SentryLogcatAdapter.e("----->", throwable.toString())
                    Resource.Failure(false, null, null)
                }
            }
            is SocketTimeoutException -> {
                Resource.Failure(true, null, null)
            }
            else -> {
                SentryLogcatAdapter.e("BaseRepository------>", throwable.toString())
                Resource.Failure(false, null, null)
            }
        }
    }
}
