/*
 * Dagger module that supplies UniversityRepositoryImpl wherever UniversityRepository is injected,
 * through an abstract @Binds method with no body.
 */
package tj.stud.gapzan.feature.university.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.university.data.repository.UniversityRepositoryImpl
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository

@Module
abstract class UniversityModule {
    @Binds
    abstract fun bind(impl: UniversityRepositoryImpl): UniversityRepository
}
