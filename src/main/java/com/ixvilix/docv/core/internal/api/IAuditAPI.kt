/*
 * Contract for recording user consent, giving Unit or an Error as a RailwayResult.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

internal interface IAuditAPI {
    suspend fun recordConsent(request: APIContract.Audit.Consent.Request): RailwayResult<Unit, Error>
}
