/*
 * Dagger module that binds JobsRepository to JobsRepositoryImpl, so anything injecting the
 * interface receives the implementation.
 */
package tj.stud.gapzan.feature.jobs.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.jobs.data.repository.JobsRepositoryImpl
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

@Module
abstract class JobsModule {
    @Binds abstract fun bindJobsRepository(impl: JobsRepositoryImpl): JobsRepository
}
