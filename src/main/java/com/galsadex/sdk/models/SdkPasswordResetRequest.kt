package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/** 비밀번호 재설정 요청 */
@Serializable
data class SdkPasswordResetRequest(val email: String)
