/*
 * Contract for fetching feature configuration for a request, giving the response or an Error.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

internal interface IFeatureConfigAPI {
    suspend fun getConfiguration(request: APIContract.FeatureConfig.Request): RailwayResult<APIContract.FeatureConfig.Response, Error>
}
