/*
 * Tells Dagger to supply SettingsRepositoryImpl wherever a SettingsRepository is requested.
 */
package tj.stud.gapzan.feature.settings.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.settings.data.repository.SettingsRepositoryImpl
import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository

@Module
abstract class SettingsModule {

    /**
     * Using Binds means Dagger builds the implementation through its injected constructor.
     */
    @Binds
    abstract fun bindSettingsRepository(
        impl: SettingsRepositoryImpl
    ): SettingsRepository
}
