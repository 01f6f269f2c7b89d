/*
 * Authentication contract: get tokens with a license, fetch a shortcode challenge, verify an
 * authorization code and refresh tokens. Each call returns a RailwayResult holding the response or
 * an Error.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

internal interface IAuthAPI {
    suspend fun auth(license: String, request: APIContract.Auth.Request): RailwayResult<APIContract.Auth.Response, Error>
    suspend fun challenge(shortcode: String): RailwayResult<APIContract.Auth.Challenge.Response, Error>
    suspend fun verify(authorizationCode: String): RailwayResult<APIContract.Auth.Response, Error>
    suspend fun refresh(request: APIContract.Auth.Refresh.Request): RailwayResult<APIContract.Auth.Refresh.Response, Error>
}
