/*
 * Binds LocalSessionProvider as the CurrentUserIdProvider, so domain code that asks for the
 * current user id receives the local session implementation.
 */
package tj.stud.gapzan.core.data.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider

@Module
@InstallIn(SingletonComponent::class)
abstract class GapZanSessionModule {
    @Binds
    abstract fun bindCurrentUserIdProvider(impl: LocalSessionProvider): CurrentUserIdProvider
}
