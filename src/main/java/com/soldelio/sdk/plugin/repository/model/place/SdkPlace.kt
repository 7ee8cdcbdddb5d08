/*
 * SdkPlace is a place record that Jackson fills from JSON, with annotations mapping keys such as
 * "lat", "lng" and "title" onto differently named properties. It also answers whether a device
 * Location falls within the place. containsLatLng decodes the place's encoded polygons and tests
 * the point against them. Only when the place has no polygons does it fall back to getDistance,
 * which measures from the place's center. reachableFrom instead matches building and floor on an
 * LzLocation.
 */
package com.soldelio.sdk.plugin.repository.model.place

import android.location.Location

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.repository.model.Multilanguage

/**
 * Latitude, longitude and _name have no defaults, so every construction must supply them. Radius
 * starts at PLACE_RADIUS_UNSET rather than a real size.
 */
data class SdkPlace(
        var id: String? = null,
        @JsonProperty("alias") var alias: String? = null,
        @JsonProperty("lat") var latitude: Double,
        @JsonProperty("lng") var longitude: Double,
        val generalCategory: String = "",
        val category: String = "",
        @JsonProperty("title") val _name: Multilanguage,
        @JsonProperty("localized_category") var localizedCategory: String = "",
        val address: String? = null,
        val source: String = "Pathguide",
        @JsonProperty("description") val _summary: Multilanguage? = null,
        val userDescription: String = "",
        val parentType: String? = null,
        val parentId: String? = null,
        @JsonProperty("parent_institution") val parentInstitution: String? = null,
        @JsonProperty("hasBeacons") val hasBeacons: Boolean = false,
        @JsonProperty("hasMessagePoints") val hasMessagePoints: Boolean = false,
        @JsonProperty("services") var servicePlaces: List<ServicePlaces>? = null,
        @JsonProperty("schedule") val schedule: List<ScheduleBlock>? = null,
        @JsonProperty("scheduleTimezone") val scheduleTimezone: String? = null,
        val explorationAttributes: ExplorationAttributes = ExplorationAttributes(),
        var showCategory: Boolean = true,
        var userAttribute: String = "",
        val headMultimedia: Multilanguage? = null,
        val verifiedUntil: Long = 0L,
        @JsonProperty("opening_hours") val openingHours: OpeningHours? = null,
        var favouriteHint: Boolean = false,
        @JsonProperty("innerFloors") val innerFloors: HashMap<String, InnerFloor> = HashMap(),
        @JsonProperty("indoor_maps") val indoorMaps: HashMap<String, IndoorMap> = HashMap(),
        @JsonProperty("inFloor") val inFloor: List<String> = emptyList(),
        @JsonProperty("indoorOutdoor") val indoorOutdoorString: String? = "",
        @JsonProperty("showIndoorMaps") val showIndoorMaps: Boolean = false,
        @JsonProperty("popup") val popup: PopupInfo? = null,
        @JsonProperty("relatedPlaces") val relatedPlaces: List<String> = emptyList(),
        @JsonProperty("relatedPlacesTitle") val relatedPlacesTitle: Multilanguage? = null,
        @JsonProperty("customCapabilitiesLabel") val customCapabilitiesLabel: Multilanguage? = null,
        @JsonProperty("polygons") val polygons: List<String>? = null,
        @JsonProperty("radius") var radius: Double = PLACE_RADIUS_UNSET,
        @JsonProperty("hasExploration") val hasExploration: Boolean = false,
        @JsonProperty("announceExternalPlaces") val announceExternalPlaces: Boolean? = false,
        @JsonProperty("assistanceConfig") val assistanceConfig: AssistanceConfig? = null,
        var serviceCategoryNames: ArrayList<String> = ArrayList(),
        @JsonProperty("accessibleRoutes") val accessibleRoutes: Boolean = true,
        @JsonProperty("accessibleWithCompass") val accessibleWithCompass: Boolean = false

) {

    enum class IndoorOutdoor { OUTDOOR, INDOOR, UNKNOWN }

    // Zero when the location lies inside one of the place's polygons, otherwise the distance to its center.
    private fun getDistance(location: Location): Double =
            Location("").also {
                // The place center is copied into a fresh Location so that Location.distanceTo can
                // measure from it in meters.
                it.latitude = this.latitude
                it.longitude = this.longitude
            }.run {
                // The qualifier is required because inside run the receiver is the Location, not
                // the place.
                val shapePolygons = this@SdkPlace.getPolygonShapes()
                if (shapePolygons == null) {
                    distanceTo(location).toDouble()
                } else {
                    // Geodesic containment is used, so polygon edges follow great circles between
                    // vertices rather than straight lines on the map projection.
                    val insideSomePolygon = shapePolygons.any {
                        PolyUtil.containsLocation(location.latitude, location.longitude, it, true)
                    }
                    if (insideSomePolygon)
                        0.0
                    else
                        distanceTo(location).toDouble()
                }

            }

    // Polygons decide the result alone whenever they exist. An empty list yields false, because
    // any on nothing is false and the 200 meter fallback is skipped. Without polygons, a point 150
    // m from the center gives true and one 250 m away gives false. In that fallback, getDistance's
    // own polygon branch finds nothing and returns the plain center distance.
    fun containsLatLng(location: Location): Boolean {
        val insideSomePolygon = getPolygonShapes()?.any {
            PolyUtil.containsLocation(location.latitude, location.longitude, it, true)
        }
        return insideSomePolygon ?: (getDistance(location) < 200)
    }

    private fun getPolygonShapes(): List<List<LatLng>>? {
        // Each string is decoded as an encoded polyline into LatLng vertices. This decoding runs
        // again on every call, with nothing cached.
        return polygons?.map { PolyUtil.decode(it) }
    }

    companion object {
        @Suppress("MagicNumber")
        const val DEFAULT_OUTDOOR_PLACE_RADIUS = 8.0
        const val DEFAULT_INDOOR_PLACE_RADIUS = 0.5
        /**
         * Minus one can never be a real radius, so it marks that no radius was given.
         */
        const val PLACE_RADIUS_UNSET = -1.0
    }

    @Deprecated(
            level = DeprecationLevel.WARNING,
            message = "This function could be inside the LzLocation class Use [LzLocation.reachableFrom]",
            replaceWith = ReplaceWith("LzLocation.reachableFrom")
    )
    // Only an LzLocation can match. It needs a building equal to parentId and a floor listed in
    // inFloor, and any other Location subclass returns false.
    fun reachableFrom(location: Location): Boolean {
        return if (location is LzLocation) {
            location.building == parentId && inFloor.contains(location.floor)
        } else {
            false
        }
    }

}
