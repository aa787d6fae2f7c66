package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/** 비밀번호 재설정 응답 */
@Serializable
data class SdkPasswordResetResponse(val message: String, val resetToken: String? = null)
