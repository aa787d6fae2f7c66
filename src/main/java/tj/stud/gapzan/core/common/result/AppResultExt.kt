/*
 * These chainable helpers run an action only for the matching AppResult state and return the
 * receiver unchanged. getOrNull gives null for both Loading and Error.
 */
@file:JvmName("AppResultKt")

package tj.stud.gapzan.core.common.result

inline fun <T> AppResult<T>.onSuccess(action: (T) -> Unit): AppResult<T> {
    if (this is AppResult.Success) {
        action(data)
    }
    return this
}

inline fun <T> AppResult<T>.onError(
    action: (AppException) -> Unit
): AppResult<T> {
    if (this is AppResult.Error) {
        action(exception)
    }
    return this
}

fun <T> AppResult<T>.getOrNull(): T? {
    return if (this is AppResult.Success) data else null
}
