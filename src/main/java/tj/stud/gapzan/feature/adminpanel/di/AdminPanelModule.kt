/*
 * Dagger module that makes AdminRepositoryImpl the object supplied wherever an AdminRepository is
 * injected.
 */
package tj.stud.gapzan.feature.adminpanel.di

import dagger.Binds
import dagger.Module

import tj.stud.gapzan.feature.adminpanel.data.repository.AdminRepositoryImpl
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository

@Module
abstract class AdminPanelModule {
    @Binds
    abstract fun bindAdminRepository(impl: AdminRepositoryImpl): AdminRepository
}
