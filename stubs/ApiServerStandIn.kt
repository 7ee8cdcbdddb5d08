// Stands in for the SDK's API server, which can't be had here: an okhttp MockWebServer whose
// dispatcher answers LzSdkRepository's requests from the data it is given, with 404 for an unknown
// place and 401 for a request without the API key it was given.
package stubs

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.soldelio.sdk.plugin.repository.LzSdkRepository
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * [data] is a JSON object: "places", a list of places (a sub place names its parent in "parentId"),
 * and "styles", a map style per place id.
 */
class ApiServerStandIn(private val apiKey: String, data: String) : Dispatcher() {

    val server = MockWebServer()
    private val mapper = ObjectMapper()
    private val places = LinkedHashMap<String, ObjectNode>()
    private val styles = HashMap<String, JsonNode>()
    /** When each place's data last changed, in epoch milliseconds. */
    private val changedAt = HashMap<String, Long>()

    init {
        val root = mapper.readTree(data)
        root.path("places").forEach { putPlace(it as ObjectNode) }
        root.path("styles").fields().forEach { styles[it.key] = it.value }
        server.dispatcher = this
    }

    /** Starts serving on this machine and gives the base URL for LzSdkRepository. */
    fun start(): String {
        server.start()
        return server.url("/").toString()
    }

    /** Adds or replaces a place: it, and its parent's sub places, change now. */
    @Synchronized
    fun putPlace(place: ObjectNode) {
        val now = System.currentTimeMillis()
        val id = place.path("id").asText()
        places[id] = place
        changedAt[id] = now
        place.path("parentId").textValue()?.let { changedAt[it] = now }
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.getHeader(LzSdkRepository.API_KEY_HEADER) != apiKey) {
            return MockResponse().setResponseCode(401)
        }
        val path = request.requestUrl!!.pathSegments
        val placeId = path.getOrNull(1)
        val known = placeId in places
        val body: Any? = when {
            path == listOf("places") -> places.values.filter { it.path("parentId").isNull || it.path("parentId").isMissingNode }
            path.size == 2 && path[0] == "places" -> places[placeId]
            path.size == 3 && path[0] == "public" && path[1] == "places" -> places[path[2]]
            path.size != 3 || path[0] != "places" || !known -> null
            path[2] == "sub-places" -> places.values.filter { it.path("parentId").asText() == placeId }
            path[2] == "style" -> styles[placeId]
            path[2] == "last-valid-cache" -> mapOf("value" to changedAt[placeId])
            else -> null
        }
        return if (body == null) {
            MockResponse().setResponseCode(404)
        } else {
            MockResponse().setHeader("Content-Type", "application/json").setBody(mapper.writeValueAsString(body))
        }
    }
}
