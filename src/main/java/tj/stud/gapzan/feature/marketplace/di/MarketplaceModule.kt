/*
 * Tells Dagger to supply MarketplaceRepositoryImpl wherever a MarketplaceRepository is injected,
 * including the constructors of the marketplace use cases.
 */
package tj.stud.gapzan.feature.marketplace.di

import dagger.Binds
import dagger.Module

import tj.stud.gapzan.feature.marketplace.data.repository.MarketplaceRepositoryImpl
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

@Module
abstract class MarketplaceModule {
    @Binds
    abstract fun bindMarketplaceRepository(impl: MarketplaceRepositoryImpl): MarketplaceRepository
}
