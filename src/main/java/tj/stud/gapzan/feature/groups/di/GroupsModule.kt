/*
 * Dagger module that binds the GroupsRepository interface to GroupsRepositoryImpl, so injecting
 * the interface yields that implementation.
 */
package tj.stud.gapzan.feature.groups.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.groups.data.repository.GroupsRepositoryImpl
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

@Module
abstract class GroupsModule {
    @Binds
    abstract fun bindGroupsRepository(impl: GroupsRepositoryImpl): GroupsRepository
}
