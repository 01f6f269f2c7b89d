/*
 * Models decoded JWT claims as a serializable data class, with two properties mapped to
 * differently named JSON keys.
 */
package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only webhook and isFromDesktop have defaults, so input may omit them; every other key is
 * required for decoding.
 */
@Serializable
data class IxvilixJwtPayload(
    val sub: String,
    val aud: String,
    val use: String,
    val iss: String,
    val source: String,
    val exp: Long,
    val type: String,
    val iat: Long,
    val webhook: String? = "",
    @SerialName("transaction_id")
    val transactionId: String,
    @SerialName("IS_FROM_DESKTOP")
    val isFromDesktop: Boolean? = false
)
