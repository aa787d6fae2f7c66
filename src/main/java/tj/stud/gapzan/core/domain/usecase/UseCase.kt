/*
 * Variance lets a UseCase<Any, String> be used wherever a UseCase<String, Any> is expected.
 */
package tj.stud.gapzan.core.domain.usecase

import tj.stud.gapzan.core.common.result.AppResult

fun interface UseCase<in P, out R> {
    suspend operator fun invoke(parameters: P): AppResult<R>
}
