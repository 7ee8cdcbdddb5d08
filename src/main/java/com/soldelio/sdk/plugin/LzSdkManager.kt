package com.soldelio.sdk.plugin

import android.content.Context

import com.soldelio.sdk.plugin.repository.LzSdkRepository
import com.soldelio.sdk.plugin.repository.MapStyleResponse
import com.soldelio.sdk.plugin.repository.SharedPrefHelper
import com.soldelio.sdk.plugin.repository.location.locationBeacons.CachedBeaconResponse
import com.soldelio.sdk.plugin.repository.location.locationBeacons.CachedResponse
import com.soldelio.sdk.plugin.repository.location.locationBeacons.FullBeaconModel
import com.soldelio.sdk.plugin.repository.location.locationBeacons.MessagePointDistancesDTO
import com.soldelio.sdk.plugin.repository.model.AnnounceFormat
import com.soldelio.sdk.plugin.repository.model.DEFAULT_ANNOUNCE_FORMAT
import com.soldelio.sdk.plugin.repository.model.IdPlaceLocation
import com.soldelio.sdk.plugin.repository.model.LzLocation
import com.soldelio.sdk.plugin.repository.model.SdkRoute
import com.soldelio.sdk.plugin.repository.model.TravelMode
import com.soldelio.sdk.plugin.repository.model.UnitSystem
import com.soldelio.sdk.plugin.repository.model.DEFAULT_UNIT_SYSTEM
import com.soldelio.sdk.plugin.repository.model.place.SdkPlace
import com.soldelio.sdk.plugin.sharedutils.SoldelioMapsError
import com.soldelio.sdk.plugin.sharedutils.LzObjectMapper

import java.util.Date

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

object LzSdkManager {

    /**
     * Walking speed in meters per second, as calculateMaxMetersOfUser uses it.
     */
    const val USER_VELOCITY = 1.5

    private var active = false
    private var apiKey = ""
    /**
     * Keyed by place id, and read and written only under its own lock.
     */
    private val tmpPlaces = HashMap<String, SdkPlace>()
    private val styleResponse = HashMap<String, MapStyleResponse>()

    private var parentPlaceId: String? = null
    /**
     * Logs what a background load throws, such as a network error, instead of crashing the app.
     */
    private val loadExceptionHandler = CoroutineExceptionHandler { _, exception -> Timber.e(exception) }
    /**
     * The SupervisorJob stops one failed launch from cancelling the other jobs in this scope.
     */
    private val managerScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + loadExceptionHandler)
    private var beaconsSimulatedIds: List<String>? = null
    private var currentRoute: SdkRoute? = null

    internal suspend fun loadCacheSubPlaces(parentPlaceId: String) {
        val namedCache = "lastCachedSubPlaces-$parentPlaceId"
        val lastKnownCache = SharedPrefHelper.sharedPref.getLong(namedCache, -1L)
        // The || short-circuits, so with no stored timestamp (-1) the server is not asked. The sub
        // places are fetched directly instead.
        if (
            lastKnownCache == -1L ||
            needUpdateCache(parentPlaceId, namedCache)
        ) {
            Timber.i("Need update cache $parentPlaceId")
            // This stamps the local time in milliseconds only when getSubPlaces returns sub places,
            // so a failed request is made again on the next load. Once stamped, later calls go
            // through needUpdateCache instead of the -1 path.
            if (getSubPlaces(parentPlaceId).isNotEmpty()) {
                SharedPrefHelper.sharedPref.edit().putLong(namedCache, Date().time).apply()
                Timber.i("cache sub places updated: $parentPlaceId")
            }
        } else {
            Timber.i("Cache is still valid")
        }
    }

    fun getBeaconsIds(): List<String>? {
        return beaconsSimulatedIds
    }

    /**
       * Initialize the soldelio Maps SDK
       *
       * This method is required to use others methods on the SDK
       * this method only needs to be called once
       * @param apiKey - String type. Here is the api key
       * @param targetParentPlaceId - Optional String type. The target place id where you wish to iniciate
       * @param targetSimulatedIds - Optional List<String> type. The list of beacons to use for simulate the get beacons updates on runtime
       * @throws SoldelioMapsError Throws an exception if the apiKey is not valid
    */
    @Deprecated(
        message = "Use setUpManager instead",
        ReplaceWith(
            "LzSdkManager.setUpManager(apiKey = apiKey, targetParentPlaceId = targetParentPlaceId, targetSimulatedIds = targetSimulatedIds, context = context)"
        )
    )
    @Throws(SoldelioMapsError::class)
    fun initialize(apiKey: String?, targetParentPlaceId: String? = null, targetSimulatedIds: List<String>? = null) {
        // Repeating the current key of an active SDK returns at once, so any parent place or
        // simulated ids passed with it are ignored.
        if (active && apiKey == this.apiKey) {
            return
        }

        if (!validateApiKey(apiKey)) {
            Timber.e("APi key $apiKey not working")
            throw SoldelioMapsError("SDK is not active. Pass a valid api key")
        }

        active = true
        // validateApiKey returned true, so apiKey is non-null here.
        this.apiKey = apiKey!!

        // This path does not set SharedPrefHelper.sharedPref, yet the loads below read it.
        // setUpSharedPreferences must therefore have been called beforehand.
        if (targetParentPlaceId != null) {
            parentPlaceId = targetParentPlaceId
            // En el caso de target place id , obtener todos los subplaces a ese target
            CoroutineScope(Dispatchers.Default + loadExceptionHandler).launch {
                loadCacheSubPlaces(targetParentPlaceId)
                loadCacheForLocationUpdates(targetParentPlaceId)
            }
        }

        if (targetSimulatedIds != null) {
            beaconsSimulatedIds = targetSimulatedIds
        }

    }

    /**
     * Initialize the soldelio Maps SDK
     *
     * This method is required to use others methods on the SDK
     * this method only needs to be called once
     *
     * @param apiKey - String type. Here is the api key
     * @param targetParentPlaceId - Optional String type. The target place id where you wish to iniciate
     * @param targetSimulatedIds - Optional List<String> type. The list of beacons to use for simulate the get beacons updates on runtime
     * @param context - Context. For example, requireContext() in a fragment
     * @throws SoldelioMapsError Throws an exception if the apiKey is not valid
     */
    @Throws(SoldelioMapsError::class)
    fun setUpManager(
        apiKey: String?,
        targetParentPlaceId: String? = null,
        targetSimulatedIds: List<String>? = null,
        context: Context
    ) {
        // Repeating the current key of an active SDK returns at once, so any parent place,
        // simulated ids or context passed with it are ignored.
        if (active && apiKey == this.apiKey) {
            return
        }

        if (!validateApiKey(apiKey)) {
            Timber.e("APi key $apiKey not working")
            throw SoldelioMapsError("SDK is not active. Pass a valid api key")
        }

        active = true
        // validateApiKey returned true, so apiKey is non-null here.
        this.apiKey = apiKey!!

        // This must run before the launch below, because both loads read
        // SharedPrefHelper.sharedPref.
        setUpSharedPreferences(context)

        if (targetParentPlaceId != null) {
            parentPlaceId = targetParentPlaceId
            // En el caso de target place id , obtener todos los subplaces a ese target
            managerScope.launch {
                loadCacheSubPlaces(targetParentPlaceId)
                loadCacheForLocationUpdates(targetParentPlaceId)
            }
        }

        if (targetSimulatedIds != null) {
            beaconsSimulatedIds = targetSimulatedIds
        }

    }

    /**
    * Determines if the sdk is ready to be used
    *
    * @return True if is active, false if not
    */
    fun isSdkActive(): Boolean {
        return active
    }

   /**
    * Determines if the current apiKey is valid
    *
    * @param apiKey - String to evaluate
    * @return True if is valid, false if is not
   */
    private fun validateApiKey(apiKey: String?): Boolean {
        // This rejects null, empty and whitespace-only keys.
        return apiKey != null && apiKey.isNotBlank()
    }

    @Deprecated(message = "This function will be private soon, please just use setUpManager() that will cal this function internally")
    fun setUpSharedPreferences(context: Context) {
        SharedPrefHelper.sharedPref = context.getSharedPreferences(
            "soldelio-plugin_preferences",
            Context.MODE_PRIVATE
        )
    }

    internal suspend fun makeBeaconsRequest(targetPlace: String) : List<FullBeaconModel> {
        // Beacons will be downloaded only for one place
        Timber.i("Requested beacons from the api")

        // Then, send request
        val repository = LzSdkRepository(apiKey)
        val response = repository.getBeaconsByPlace(targetPlace)

        if (response.isSuccessful) {

            // An exception while serializing, writing or logging is only logged, and the response
            // is still returned.
            try {
                response.body()?.let {
                    val cachedBeaconResponse = CachedBeaconResponse(it)
                    val jsonBeaconsForCache =
                            LzObjectMapper.getInstance().writeValueAsString(cachedBeaconResponse)
                    cacheResponseOnSharedPreferences("beacons_from_$targetPlace", jsonBeaconsForCache)
                    Timber.d("Printed first beacon to cache ${cachedBeaconResponse.content[0]}")
                    Timber.i("Stored beacons response on cache")
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }
        } else {
            // A failed response is not cached and gives an empty list. A successful one with no
            // body also ends as an empty list.
            return emptyList()
        }

        return response.body() ?: emptyList()
    }

    internal suspend fun makeMessagePointDistancesRequest(targetPlace: String) : MessagePointDistancesDTO? {
        Timber.i("Requested beacons from the api")

        // Then, send request
        val repository = LzSdkRepository(apiKey)
        val response = repository.getMessagePointsDistancesByPlace(targetPlace)

        if (response.isSuccessful) {

            try {
                response.body()?.let {
                    val cachedDistancesResponse = CachedResponse(it)
                    val jsonDistancesForCache =
                        LzObjectMapper.getInstance().writeValueAsString(cachedDistancesResponse)
                    cacheResponseOnSharedPreferences("mp_distances_from_$targetPlace", jsonDistancesForCache)
                    Timber.i("Printed message points obtained")
                    Timber.i("Stored  message points distances response on cache")
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }

            // A successful response without a body falls through to the error log and returns
            // null.
            response.body()?.let {
                return it
            }
        }

        Timber.e("Can't access to message points distances")
        return null
    }

    internal suspend fun makeSubPlacesRequest(parentPlaceId: String, apiKey: String) : List<SdkPlace> {
        Timber.i("Requested beacons from the api")

        // Then, send request
        val repository = LzSdkRepository(apiKey)
        val response = repository.getSubPlaces(parentPlaceId)

        if (response.isSuccessful) {

            // The cache write happens before the log below. On an empty list, it[0] throws, and
            // the catch keeps the list returned.
            try {
                response.body()?.let {
                    val jsonSubPlacesForCache =
                            LzObjectMapper.getInstance().writeValueAsString(it)
                    // Unlike the other cache keys, this one has no separator before the id, and
                    // readers must use the same form.
                    cacheResponseOnSharedPreferences("sub_places_from${parentPlaceId}", jsonSubPlacesForCache)
                    Timber.d("Printed first sub place to cache ${it[0]}")
                    Timber.i("Stored sub places response on cache")
                }
            } catch (exception: Exception) {
                Timber.e(exception)
            }
        } else {
            return emptyList()
        }

        return response.body() ?: emptyList()
    }

    /**
     * Checks whether the cached data of a parent place is older than its last update on the server
     *
     * @param parentPlaceId that we want to consult
     * @param namedCache key of the stored cache time
     *
     * @return true if the cache has to be updated, false if it is still valid.
     */
    private suspend fun needUpdateCache(parentPlaceId: String, namedCache: String) : Boolean {

        // This throws before initialization. The loadCache methods only reach this point once a
        // timestamp is stored.
        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        val repository = LzSdkRepository(apiKey)
        val response = repository.getLastValidCache(parentPlaceId)

        return if (response.isSuccessful) {
            response.body()?.let {
                val cachedUpdate = SharedPrefHelper.sharedPref.getLong(namedCache, 0L)
                // Data is refetched only when the server value is greater than the stored
                // timestamp.
                it.value > cachedUpdate
            } ?: true
        } else {
            // A failed response counts as outdated, as does a null body above, so request errors
            // always lead to a refetch.
            true
        }
    }

    /**
    * Loads the beacons and message point distances of a place when its cache is missing or outdated.
    *
    * @param parentPlaceId that want to consult
    */
    suspend fun loadCacheForLocationUpdates(parentPlaceId: String?) {

        if(parentPlaceId == null) {
            Timber.i("No parentPlaceId to get cache for lastCachedLocationFeatures")
            return
        }

        val namedCache = "lastCachedLocationFeatures-$parentPlaceId"
        val lastKnownCache = SharedPrefHelper.sharedPref.getLong(namedCache, -1L)
        if (
                lastKnownCache == -1L ||
                needUpdateCache(parentPlaceId, namedCache)
        ) {
            Timber.i("Need update cache $parentPlaceId")
            val beacons = getBeaconsByPlace(parentPlaceId)
            if (getMessagePointDistances(parentPlaceId) != null && beacons.isNotEmpty()) {
                SharedPrefHelper.sharedPref.edit().putLong(namedCache, Date().time).apply()
                Timber.i("cache locations features updated: $parentPlaceId")
            }
        } else {
            Timber.i("Cache is still valid")
        }
    }
    /**
     * Sets the ids of the beacons used to simulate beacon updates
     *
     * @param targetIds list of beacons ids
     */
    fun setBeaconsIds(targetIds: List<String>) {
        Timber.v("Setting beacons for simulate")
        beaconsSimulatedIds = targetIds
    }

    fun getParentPlace(): String? {
        return parentPlaceId
    }

    fun setParentPlace(targetParentPlaceId: String) {
        // The loads use the argument, while parentPlaceId is only assigned after the launch call.
        managerScope.launch {
            loadCacheSubPlaces(targetParentPlaceId)
            loadCacheForLocationUpdates(targetParentPlaceId)
        }

        parentPlaceId = targetParentPlaceId
    }

      /**
        * Gets all the subplaces for a place
        *
        * @param parentPlaceId that want to consult
        * @param apiKey optional api key, the configured one is used when null
        * @return A list of the places associated with the parentPlaceId
       */
    suspend fun getSubPlaces(parentPlaceId: String, apiKey: String? = null): List<SdkPlace> {
        val apiKeyValid = apiKey ?: this.apiKey

        return makeSubPlacesRequest(parentPlaceId, apiKeyValid)
    }

    suspend fun getSubPlaces(): List<SdkPlace> {
        // A parent place must have been given through setUpManager, initialize or setParentPlace.
        if (parentPlaceId == null) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid parent place id")
        }

        return getSubPlaces(parentPlaceId!!)
    }

    fun getCurrentShowingRoute(): SdkRoute? {
        return currentRoute
    }

    @Deprecated(
            message = "Use getCurrentShowingRoute() instead",
            replaceWith = ReplaceWith("getCurrentShowingRoute()")
    )
    fun getRoute(): SdkRoute? {
        return currentRoute
    }

    @Deprecated(
            message = "Use setCurrentShowingRoute(targetRoute: SdkRoute) instead",
            replaceWith = ReplaceWith("setCurrentShowingRoute(targetRoute)")
    )
    fun setRoute(targetRoute: SdkRoute) {
        currentRoute = targetRoute
    }

    fun setCurrentShowingRoute(targetRoute: SdkRoute) {
        currentRoute = targetRoute
    }

    fun clearRoute() {
        currentRoute = null
    }

    /**
     * Returns an object with all the message points and the distances to others.
     *
     * @param targetPlace - String type. Here is the place id
     * @return MessagePointDistancesDTO, or null if it could not be obtained
     * @throws IllegalStateException if the SDK has not been initialized
     */
    suspend fun getMessagePointDistances(targetPlace: String) : MessagePointDistancesDTO? {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        return makeMessagePointDistancesRequest(targetPlace)
    }

    /**
     * Returns the distance between two message points
     *
     * @param parentPaceId - String type. Place id
     * @param messagePoint1 - String type. Here is the messagePoint 1
     * @param messagePoint2 - String type. Here is the messagePoint 2
     * @return the distance, 0 for the same message point, or null if it is unknown
     */
    suspend fun distanceBetweenTwoMessagePoints(parentPaceId: String, messagePoint1: String, messagePoint2: String) : Int? {

        // Equal ids return 0 without a request and without the active check.
        if (messagePoint1 == messagePoint2) return 0

        val messagePointDistances = getMessagePointDistances(parentPaceId)
        val distance = messagePointDistances?.steps?.get(messagePoint1)?.destinations?.get(messagePoint2)
        if (distance != null) return distance

        Timber.w("Message points are probably not nearby. MP1 = $messagePoint1 , MP2 = $messagePoint2")
        return null
    }

    /**
     * Returns the beacons of a place.
     *
     * @param targetPlace - String type. Here is the place id.
     * @return List<FullBeaconModel>
     * @throws IllegalStateException if the SDK has not been initialized
     */
    suspend fun getBeaconsByPlace(targetPlace : String) : List<FullBeaconModel> {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        return makeBeaconsRequest(targetPlace)
    }

    private fun cacheResponseOnSharedPreferences(key: String, info: Any) {

        val sharedPreferences = SharedPrefHelper.sharedPref

        sharedPreferences.edit().let { editor ->
            editor.remove(key)
            // The remove and putString share one editor, and apply writes asynchronously. The
            // value is stored through info.toString().
            editor.putString(key, info.toString())
            editor.apply()
        }
    }

    /*
    * Returns the beacons that are inside their detection radius or whose message point
    * is reachable from the last valid beacon.
    * @param lastValidBeacon - FullBeaconModel type, last valid beacon detected
    * @return List<FullBeaconModel>
    * */
    suspend fun filterBeacons(beaconList: List<FullBeaconModel>, lastValidBeacon: FullBeaconModel) : List<FullBeaconModel> {
        // distanceBetweenTwoMessagePoints takes the parent place id as its place argument.
        val placeId = parentPlaceId
        val targetMessagePointId = lastValidBeacon.messagePoint?.id
        // Without a parent place or a message point on the last valid beacon, no distance can be
        // measured, so the list is returned unfiltered.
        if (placeId == null || targetMessagePointId == null) return beaconList
        val maxMetersOfUser = calculateMaxMetersOfUser(lastValidBeacon)
        // Filter Beacons based on distances
        return beaconList.mapNotNull {beacon ->
            val beaconPointId = beacon.messagePoint?.id
            // This looks up steps[beaconPointId].destinations[targetMessagePointId] and never tries
            // the reverse direction. Each lookup calls getMessagePointDistances, so the network
            // request and the cache write repeat once per beacon.
            val distanceBetweenPoints = if (beaconPointId != null) distanceBetweenTwoMessagePoints(placeId, beaconPointId, targetMessagePointId) else null
            val distanceToBeacon = beacon.distance
            // Beacons without a message point or without a radius fall back to 1.5.
            val beaconDetectionRadius = beacon.messagePoint?.detectionRadius ?: 1.5

            // A beacon inside its detection radius is kept even when no distance between message
            // points is known.
            if (distanceToBeacon < beaconDetectionRadius) return@mapNotNull beacon // Probably same
            // Regular beacons
            if (distanceBetweenPoints == null) return@mapNotNull null // Probably far away
            // The comparison is strict, so right after a reading maxMetersOfUser is 0.0. At that
            // point only beacons inside their own detection radius are kept.
            if (distanceBetweenPoints < maxMetersOfUser) return@mapNotNull beacon
            null
        }
    }

    // Meters the user may have walked at USER_VELOCITY since the last valid reading
    fun calculateMaxMetersOfUser(lastValidBeacon: FullBeaconModel) : Double {
        val nowTime = System.currentTimeMillis() / 1000
        val lastValidReadingTime = (lastValidBeacon.lastValidReadingTime / 1000)
        // Both times are cut to whole seconds before subtracting, so two readings in the same
        // second give 0.0. For example, a reading 10 000 ms ago gives 10 * 1.5 = 15.0 meters.
        // lastValidReadingTime is read as epoch milliseconds, like System.currentTimeMillis.
        return (nowTime - lastValidReadingTime) * USER_VELOCITY
    }

    /*
    * Returns the parent places available for the api key.
    * @param apiKey - optional api key, the configured one is used when null
    * @return Response<List<SdkPlace>>
    * */
    suspend fun getParentPlaces(apiKey: String? = null) : Response<List<SdkPlace>> {
        // Unlike getPlace, this does not check that the SDK is active.
        val repository = LzSdkRepository(apiKey ?: this.apiKey)
        val response = repository.getAvailablePlaces()

        return if (response.isSuccessful)
            Response.success(
                response.body()
            )
        else
            Response.error(
                response.code(),
                response.errorBody()
            )
    }

    /*
    * Returns the place with the given id, kept in memory after the first request.
    * @param placeId - String, Place Id
    * @return Response<SdkPlace>
    * */
    suspend fun getPlace(placeId: String) : Response<SdkPlace> {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }
        // The lock covers only the map access and is free during the request. Concurrent misses
        // for one id each query the server, and the last result stays.
        synchronized(tmpPlaces) {
            tmpPlaces[placeId]?.let {
                return Response.success(it)
            }
        }

        val repository = LzSdkRepository(apiKey)
        val response = repository.getPlace(placeId)

        return (
                if (response.isSuccessful) {
                    // Only non-null bodies are stored. Failures are not cached, so they are
                    // retried on the next call.
                    response.body()?.let {
                        synchronized(tmpPlaces) {
                            tmpPlaces[placeId] = it
                        }
                    }
                    Response.success(
                            response.body()
                    )
                } else {
                    Response.error(
                            response.code(),
                            response.errorBody()
                    )
                })
    }

    /*
    * Returns the public place with the given id, kept in memory after the first request.
    * @param placeId - String, Place Id
    * @return Response<SdkPlace>
    * */
    suspend fun getPublicPlace(placeId: String, apiKey: String?) : Response<SdkPlace> {
        val apiKeyValid = apiKey ?: this.apiKey
        // This shares tmpPlaces with getPlace, keyed by placeId alone. A cached place is returned
        // whatever apiKey is passed, and there is no active check here.
        synchronized(tmpPlaces) {
            tmpPlaces[placeId]?.let {
                return Response.success(it)
            }
        }

        val repository = LzSdkRepository(apiKeyValid)
        val response = repository.getPublicPlace(placeId)

        return (if (response.isSuccessful) {
            response.body()?.let {
                synchronized(tmpPlaces) {
                    tmpPlaces[placeId] = it
                }
            }
            Response.success(
                    response.body()
            )
        } else {
            Response.error(
                    response.code(),
                    response.errorBody()
            )
        })
    }

    /*
    * Returns the raw route response body, or the error response.
    * @return Response<ResponseBody>
    * */
    suspend fun getRawRoute(
        initialPos: LzLocation,
        finalPos: LzLocation,
        initialFloor: String?,
        finalFloor: String?,
        place: String?,
        preferAccessibleRoute: Boolean = false,
        language: String = "en",
        announceFormat: AnnounceFormat = DEFAULT_ANNOUNCE_FORMAT,
        unitSystem: UnitSystem = DEFAULT_UNIT_SYSTEM
        ) : Response<ResponseBody> {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        val repository = LzSdkRepository(apiKey)
        // Coordinates are sent as "latitude,longitude", and place goes as both the start and the
        // destination place. The accessible-route preference is sent as 1.0 or 0.0.
        val response = repository.getRawRoute(
            "${initialPos.latitude},${initialPos.longitude}",
            "${finalPos.latitude},${finalPos.longitude}",
            TravelMode.WALKING,
            initialFloor,
            finalFloor,
            place,
            place,
            if (preferAccessibleRoute) 1.0 else 0.0,
            announceFormat,
            speed = 0.0,
            language = language,
            unitSystem = unitSystem
        )

        return if (response.isSuccessful)
            Response.success(
                response.body()
            )
        else
            Response.error(
                response.code(),
                response.errorBody()
            )
    }

    suspend fun getRoute(
        initialLocation: Any,
        finalLocation: Any,
        preferAccessibleRoute: Boolean = false,
        language: String = "en",
        announceFormat: AnnounceFormat = DEFAULT_ANNOUNCE_FORMAT,
        unitSystem: UnitSystem = DEFAULT_UNIT_SYSTEM
    ) : Response<List<SdkRoute>> {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        // Each location must be an LzLocation (coordinates, floor, building) or an IdPlaceLocation
        // (id, level). Any other type sends none of these fields.
        val typedInitialLocation: LzLocation? = initialLocation as? LzLocation
        val typedInitialIdPlaceLocation: IdPlaceLocation? = initialLocation as? IdPlaceLocation
        val typedFinalLocation: LzLocation? = finalLocation as? LzLocation
        val typedFinalIdPlaceLocation: IdPlaceLocation? = finalLocation as? IdPlaceLocation

        val initialLocationAsString: String? = typedInitialLocation?.let { "${it.latitude},${it.longitude}" }

        val finalLocationAsString: String? = typedFinalLocation?.let { "${it.latitude},${it.longitude}" }

        val repository = LzSdkRepository(apiKey = apiKey)
        val response = repository.getRoute(
            initialLocationLatitudeLongitude = initialLocationAsString,
            finalLocationLatitudeLongitude = finalLocationAsString,
            travelMode = TravelMode.WALKING,
            startFloor = typedInitialLocation?.floor,
            endFloor = typedFinalLocation?.floor,
            startPlace = typedInitialLocation?.building,
            destinationPlace = typedFinalLocation?.building,
            useAccessibleRoute = if (preferAccessibleRoute) 1.0 else 0.0,
            announceFormat = announceFormat,
            speed = 0.0,
            language = language,
            unitSystem = unitSystem,
            startId = typedInitialIdPlaceLocation?.id,
            destinationId = typedFinalIdPlaceLocation?.id,
            startVerticalId = typedInitialIdPlaceLocation?.level,
            destinationVerticalId = typedFinalIdPlaceLocation?.level
        )

        return if (response.isSuccessful)
            Response.success(
                response.body()
            )
        else
            Response.error(
                response.code(),
                response.errorBody()
            )
    }

    suspend fun getMapStyleForPlace(placeId: String) : Response<MapStyleResponse> {

        if (!active) {
            throw IllegalStateException("Soldelio SDK has not been initialized with a valid api key")
        }

        // This follows the same in-memory pattern as tmpPlaces: entries are never removed here,
        // and failures are not stored.
        synchronized(styleResponse) {
            styleResponse[placeId]?.let {
                return Response.success(it)
            }
        }

        val repository = LzSdkRepository(apiKey)
        val response = repository.getStyle(placeId)

        return if (response.isSuccessful) {
            response.body()?.let {
                synchronized(styleResponse) {
                    styleResponse[placeId] = it
                }
            }
            Response.success(
                response.body()
            )
        } else
            Response.error(
                response.code(),
                response.errorBody()
            )
    }
}
