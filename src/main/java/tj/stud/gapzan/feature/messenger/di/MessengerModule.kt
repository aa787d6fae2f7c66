/*
 * Dagger module that binds MessengerRepositoryImpl as the implementation supplied wherever
 * MessengerRepository is injected.
 */
package tj.stud.gapzan.feature.messenger.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.messenger.data.repository.MessengerRepositoryImpl
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

@Module
abstract class MessengerModule {

    @Binds
    abstract fun bindMessengerRepository(impl: MessengerRepositoryImpl): MessengerRepository
}
