/*
 * Dagger module that supplies EventsRepositoryImpl wherever EventsRepository is injected.
 */
package tj.stud.gapzan.feature.events.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.events.data.repository.EventsRepositoryImpl
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

@Module
abstract class EventsModule {

    @Binds
    abstract fun bindEventsRepository(impl: EventsRepositoryImpl): EventsRepository
}
