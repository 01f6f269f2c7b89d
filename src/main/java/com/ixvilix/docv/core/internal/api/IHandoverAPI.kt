/*
 * Contract for getting a QR code for a redirect URL and reading handover step status, each giving
 * the response or an Error.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

internal interface IHandoverAPI {
    suspend fun qrCode(redirectUrl: String): RailwayResult<APIContract.Handover.QrCode.Response, Error>
    suspend fun stepStatus(): RailwayResult<APIContract.Handover.Status.Response, Error>
}
