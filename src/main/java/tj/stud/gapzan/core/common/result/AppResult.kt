/*
 * Three-state result: loading, success carrying data, or failure carrying an AppException.
 */
package tj.stud.gapzan.core.common.result

sealed interface AppResult<out T> {

    data class Success<T>(val data: T) : AppResult<T>

    data class Error(val exception: AppException) : AppResult<Nothing>

    data object Loading : AppResult<Nothing>
}
