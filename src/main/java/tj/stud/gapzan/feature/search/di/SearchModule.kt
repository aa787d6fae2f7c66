/*
 * Dagger module that binds the search feature's repository interfaces to their implementations, so
 * injecting InterestRepository or SearchRepository supplies InterestRepositoryImpl or
 * SearchRepositoryImpl.
 */
package tj.stud.gapzan.feature.search.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.search.data.repository.InterestRepositoryImpl
import tj.stud.gapzan.feature.search.data.repository.SearchRepositoryImpl
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository
import tj.stud.gapzan.feature.search.domain.repository.SearchRepository

@Module
abstract class SearchModule {

    @Binds
    abstract fun bindInterestRepository(impl: InterestRepositoryImpl): InterestRepository

    @Binds
    abstract fun bindSearchRepository(impl: SearchRepositoryImpl): SearchRepository
}
