package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/** 비밀번호 재설정 확인 요청 */
@Serializable
data class SdkPasswordResetConfirm(val token: String, val newPassword: String)
