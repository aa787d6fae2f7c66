/*
 * Dagger module that binds each profile repository interface to its implementation, so requesting
 * the interface yields whatever instance the graph provides for the implementation.
 */
package tj.stud.gapzan.feature.userprofile.di

import dagger.Binds
import dagger.Module

import tj.stud.gapzan.feature.userprofile.data.repository.FollowRepositoryImpl
import tj.stud.gapzan.feature.userprofile.data.repository.ProfileRepositoryImpl
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

@Module
abstract class ProfileModule {

    @Binds
    abstract fun bindProfileRepository(impl: ProfileRepositoryImpl): ProfileRepository

    @Binds
    abstract fun bindFollowRepository(impl: FollowRepositoryImpl): FollowRepository
}
