/*
 * Dagger module that supplies PagesRepositoryImpl wherever a PagesRepository is injected.
 */
package tj.stud.gapzan.feature.pages.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.pages.data.repository.PagesRepositoryImpl
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

@Module
abstract class PagesModule {

    @Binds
    abstract fun bindPagesRepository(impl: PagesRepositoryImpl): PagesRepository
}
