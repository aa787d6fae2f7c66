/*
 * Dagger module that tells the graph which implementation to use for the security repository.
 */
package tj.stud.gapzan.feature.security.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.security.data.repository.SecurityRepositoryImpl
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

@Module
abstract class SecurityModule {
    /**
     * Injecting SecurityRepository yields SecurityRepositoryImpl.
     */
    @Binds
    abstract fun bindSecurityRepository(impl: SecurityRepositoryImpl): SecurityRepository
}
