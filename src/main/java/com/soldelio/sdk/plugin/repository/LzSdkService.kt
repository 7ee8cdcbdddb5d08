/*
 * Declares the suspend Retrofit calls that LzSdkRepository implements by delegating to a Retrofit
 * proxy. Each call returns the whole Response, so callers read code() and body() themselves, and a
 * non-2xx status comes back as a Response rather than as a thrown exception. Paths are relative,
 * so they resolve against LzSdkRepository.baseUrl, which must end in "/". Every request carries
 * the api key header that the repository's interceptor adds. Bodies are read with LzObjectMapper,
 * which skips unknown keys; only getRawRoute keeps its body unparsed.
 */
package com.soldelio.sdk.plugin.repository

import com.soldelio.sdk.plugin.repository.location.locationBeacons.FullBeaconModel
import com.soldelio.sdk.plugin.repository.location.locationBeacons.MessagePointDistancesDTO
import com.soldelio.sdk.plugin.repository.model.AnnounceFormat
import com.soldelio.sdk.plugin.repository.model.SdkRoute
import com.soldelio.sdk.plugin.repository.model.TravelMode
import com.soldelio.sdk.plugin.repository.model.UnitSystem
import com.soldelio.sdk.plugin.repository.model.place.SdkPlace

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The calls of the SDK's API server, relative to [LzSdkRepository.baseUrl].
 */
interface LzSdkService {

    /**
     * Takes no parameter, so the server chooses the list from the request alone, and that request
     * includes the api key header.
     */
    @GET("places")
    suspend fun getAvailablePlaces(): Response<List<SdkPlace>>

    /**
     * Retrofit fills {placeId} from placeId and percent-encodes it, so an id that contains "/"
     * stays one path segment.
     */
    @GET("places/{placeId}")
    suspend fun getPlace(@Path("placeId") placeId: String): Response<SdkPlace>

    /**
     * Has the same response type as getPlace but sits under the public/ prefix. The request still
     * goes through the repository's keyed client.
     */
    @GET("public/places/{placeId}")
    suspend fun getPublicPlace(@Path("placeId") placeId: String): Response<SdkPlace>

    @GET("places/{placeId}/sub-places")
    suspend fun getSubPlaces(@Path("placeId") parentPlaceId: String): Response<List<SdkPlace>>

    /**
     * Returns one epoch-milliseconds stamp of the place's last data change. Callers compare it
     * with a stored time to decide whether to fetch again.
     */
    @GET("places/{placeId}/last-valid-cache")
    suspend fun getLastValidCache(@Path("placeId") parentPlaceId: String): Response<LastValidCacheResponse>

    /**
     * The body is read into MapStyleResponse, a LinkedHashMap, so any JSON object is accepted and
     * keeps its key order.
     */
    @GET("places/{placeId}/style")
    suspend fun getStyle(@Path("placeId") placeId: String): Response<MapStyleResponse>

    /**
     * Reads a JSON array of FullBeaconModel. A beacon without distance or lastValidReadingTime
     * gets 0 for that field.
     */
    @GET("places/{placeId}/beacons")
    suspend fun getBeaconsByPlace(@Path("placeId") placeId: String): Response<List<FullBeaconModel>>

    /**
     * steps maps the id of a starting message point to its destinations in meters. When the steps
     * key is absent, it becomes an empty map.
     */
    @GET("places/{placeId}/message-points/distances")
    suspend fun getMessagePointsDistancesByPlace(@Path("placeId") placeId: String): Response<MessagePointDistancesDTO>

    /**
     * The route as the server's raw JSON body. Locations are "latitude,longitude".
     */
    @GET("route")
    suspend fun getRawRoute(
        @Query("origin") initialLocationLatitudeLongitude: String?,
        @Query("destination") finalLocationLatitudeLongitude: String?,
        @Query("travelMode") travelMode: TravelMode,
        @Query("startFloor") startFloor: String?,
        @Query("endFloor") endFloor: String?,
        @Query("startPlace") startPlace: String?,
        @Query("destinationPlace") destinationPlace: String?,
        @Query("useAccessibleRoute") useAccessibleRoute: Double,
        @Query("announceFormat") announceFormat: AnnounceFormat,
        @Query("speed") speed: Double,
        @Query("language") language: String,
        @Query("unitSystem") unitSystem: UnitSystem
    ): Response<ResponseBody>

    /**
     * Routes between two coordinates ("latitude,longitude") or two place ids with their levels.
     */
    @GET("route")
    suspend fun getRoute(
        @Query("origin") initialLocationLatitudeLongitude: String?,
        @Query("destination") finalLocationLatitudeLongitude: String?,
        @Query("travelMode") travelMode: TravelMode,
        @Query("startFloor") startFloor: String?,
        @Query("endFloor") endFloor: String?,
        @Query("startPlace") startPlace: String?,
        @Query("destinationPlace") destinationPlace: String?,
        @Query("useAccessibleRoute") useAccessibleRoute: Double,
        @Query("announceFormat") announceFormat: AnnounceFormat,
        @Query("speed") speed: Double,
        @Query("language") language: String,
        @Query("unitSystem") unitSystem: UnitSystem,
        @Query("startId") startId: String?,
        @Query("destinationId") destinationId: String?,
        @Query("startVerticalId") startVerticalId: String?,
        @Query("destinationVerticalId") destinationVerticalId: String?
    ): Response<List<SdkRoute>>
}
