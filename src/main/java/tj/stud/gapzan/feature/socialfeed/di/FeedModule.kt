/*
 * Tells Dagger to supply FeedRepositoryImpl wherever a FeedRepository is injected.
 */
package tj.stud.gapzan.feature.socialfeed.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.socialfeed.data.repository.FeedRepositoryImpl
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

@Module
abstract class FeedModule {
    @Binds
    abstract fun bindFeedRepository(impl: FeedRepositoryImpl): FeedRepository
}
