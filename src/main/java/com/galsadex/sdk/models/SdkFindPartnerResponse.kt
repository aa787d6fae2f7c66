/*
 * Serializable reply whose user card and message both default to null when absent.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFindPartnerResponse(
    val user: SdkInterestUserCard? = null,
    val message: String? = null
)
