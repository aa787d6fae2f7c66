/*
 * Binds PlatformRoleRepositoryImpl as the PlatformRoleRepository and builds
 * GetCurrentPlatformRoleUseCase on top of that binding.
 */
package tj.stud.gapzan.core.data.di

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.data.repository.PlatformRoleRepositoryImpl
import tj.stud.gapzan.core.domain.repository.PlatformRoleRepository
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase

@Module
@InstallIn(SingletonComponent::class)
abstract class PlatformRoleModule {
    @Binds
    abstract fun bindPlatformRoleRepository(impl: PlatformRoleRepositoryImpl): PlatformRoleRepository

    companion object {
        /**
         * Unscoped, so each injection receives a new use case wrapping the bound repository.
         */
        @Provides
        fun provideGetCurrentPlatformRoleUseCase(repository: PlatformRoleRepository): GetCurrentPlatformRoleUseCase =
            GetCurrentPlatformRoleUseCase(repository)
    }
}
