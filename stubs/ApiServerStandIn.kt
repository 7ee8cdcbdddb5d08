// Stands in for the SDK's API server, which can't be had here: an okhttp MockWebServer whose
// dispatcher answers LzSdkRepository's requests from the data it is given, with 404 for an unknown
// place and 401 for a request without the API key it was given. Routes are computed, not stored.
package stubs

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.soldelio.sdk.plugin.repository.LzSdkRepository
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * [data] is a JSON object: "places", a list of places (a sub place names its parent in "parentId");
 * "styles", "beacons" and "distances", each keyed by place id: a map style, a list of beacons and the
 * message point distances.
 */
class ApiServerStandIn(private val apiKey: String, data: String) : Dispatcher() {

    val server = MockWebServer()
    private val mapper = ObjectMapper()
    private val places = LinkedHashMap<String, ObjectNode>()
    private val given: JsonNode = mapper.readTree(data)
    /** When each place's data last changed, in epoch milliseconds. */
    private val changedAt = HashMap<String, Long>()

    init {
        given.path("places").forEach { putPlace(it as ObjectNode) }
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
        val url = request.requestUrl!!
        val path = url.pathSegments
        val placeId = path.getOrNull(1)
        val body: Any? = when {
            path == listOf("route") -> route(url)
            path == listOf("places") -> places.values.filter { it.path("parentId").isNull || it.path("parentId").isMissingNode }
            path.size == 3 && path[0] == "public" && path[1] == "places" -> places[path[2]]
            path[0] != "places" || placeId !in places -> null
            else -> when (path.drop(2).joinToString("/")) {
                "" -> places[placeId]
                "sub-places" -> places.values.filter { it.path("parentId").asText() == placeId }
                "style" -> given.path("styles").get(placeId)
                "last-valid-cache" -> mapOf("value" to changedAt[placeId])
                "beacons" -> given.path("beacons").get(placeId) ?: emptyList<Any>()
                "message-points/distances" -> given.path("distances").get(placeId) ?: mapOf("steps" to emptyMap<String, Any>())
                else -> null
            }
        }
        return if (body == null) {
            MockResponse().setResponseCode(404)
        } else {
            MockResponse().setHeader("Content-Type", "application/json").setBody(mapper.writeValueAsString(body))
        }
    }

    /**
     * Stands in for a routing engine: one route between the request's two ends, each given as
     * "latitude,longitude" or as a place id, whose length is the great-circle distance between
     * them. Null when an end is missing or names an unknown place.
     */
    private fun route(url: HttpUrl): List<Map<String, Any>>? {
        val ends = listOf("origin" to "startId", "destination" to "destinationId").map { (coordinates, id) ->
            url.queryParameter(coordinates)?.let { it to it.split(",").let { (lat, lng) -> LatLng(lat.toDouble(), lng.toDouble()) } }
                ?: url.queryParameter(id)?.let { places[it] }?.let { it.path("id").asText() to LatLng(it.path("lat").asDouble(), it.path("lng").asDouble()) }
                ?: return null
        }
        val distance = SphericalUtil.computeDistanceBetween(ends[0].second, ends[1].second)
        return listOf(mapOf("origin" to ends[0].first, "destination" to ends[1].first, "distance" to distance))
    }
}
