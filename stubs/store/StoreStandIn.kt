package store

import com.google.gson.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** Stand-in for the store's server: answers the app's calls from its data, anything else with a 404. */
class StoreStandIn(val data: JsonObject) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val path = exchange.requestURI.path
            val answer: JsonElement? = when (exchange.requestMethod + " " + path) {
                "GET /settings", "GET /cart", "GET /orders", "GET /countries" -> data[path.drop(1)]
                "GET /pages" -> JsonArray().apply {
                    val size = query["per_page"]!!.toInt()
                    data["pages"].asJsonArray.drop((query["page"]!!.toInt() - 1) * size).take(size).forEach(::add)
                }
                "GET /payment_gateways" -> JsonArray().apply {
                    data["payments"].asJsonArray.filter { it.asJsonObject["enabled"].asBoolean }.forEach(::add)
                }
                "GET /shipping_methods" -> JsonArray().apply {
                    data["zones"].asJsonArray.map { it.asJsonObject }
                        .filter { JsonPrimitive(query["country"]) in it["countries"].asJsonArray }
                        .forEach { addAll(it["methods"].asJsonArray) }
                }
                "POST /reviews" -> JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject.also {
                    if (!data.has("reviews")) data.add("reviews", JsonArray())
                    it.addProperty("id", data["reviews"].asJsonArray.size() + 1)
                    data["reviews"].asJsonArray.add(it)
                }
                "DELETE /customer" -> data.remove("customer")?.let { JsonObject() }
                else -> null
            }
            val body = (answer ?: JsonParser.parseString("""{"code": "not_found", "message": "Nothing found at $path"}""")).toString().toByteArray()
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
