/*
 * Dagger module binding StoriesRepository to StoriesRepositoryImpl, so anything injecting the
 * interface receives that implementation.
 */
package tj.stud.gapzan.feature.stories.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.stories.data.repository.StoriesRepositoryImpl
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

@Module
abstract class StoriesModule {
    @Binds
    abstract fun bindStoriesRepository(impl: StoriesRepositoryImpl): StoriesRepository
}
