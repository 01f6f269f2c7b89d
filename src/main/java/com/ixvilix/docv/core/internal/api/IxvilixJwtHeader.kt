/*
 * Serializable pair of kid and alg values, handled through kotlinx.serialization.
 */
package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

@Serializable
data class IxvilixJwtHeader(
    val kid: String,
    val alg: String
)
