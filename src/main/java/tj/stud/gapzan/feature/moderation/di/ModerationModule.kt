/*
 * Dagger module mapping the ModerationRepository interface to ModerationRepositoryImpl.
 */
package tj.stud.gapzan.feature.moderation.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.moderation.data.repository.ModerationRepositoryImpl
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository

@Module
abstract class ModerationModule {

    /**
     * Abstract binding without a body; Dagger must be able to construct the implementation itself.
     */
    @Binds
    abstract fun bindModerationRepository(
        impl: ModerationRepositoryImpl,
    ): ModerationRepository
}
