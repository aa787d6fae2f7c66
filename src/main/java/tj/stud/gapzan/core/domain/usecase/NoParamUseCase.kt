/*
 * Suspending use case with no input; as a fun interface it accepts lambda implementations.
 */
package tj.stud.gapzan.core.domain.usecase

import tj.stud.gapzan.core.common.result.AppResult

fun interface NoParamUseCase<out R> {
    suspend operator fun invoke(): AppResult<R>
}
