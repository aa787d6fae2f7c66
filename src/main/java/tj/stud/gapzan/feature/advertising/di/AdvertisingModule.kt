/*
 * Dagger module that binds AdvertisingRepositoryImpl as the AdvertisingRepository implementation
 * in the dependency graph.
 */
package tj.stud.gapzan.feature.advertising.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.advertising.data.repository.AdvertisingRepositoryImpl
import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository

@Module
abstract class AdvertisingModule {
    @Binds abstract fun bind(impl: AdvertisingRepositoryImpl): AdvertisingRepository
}
