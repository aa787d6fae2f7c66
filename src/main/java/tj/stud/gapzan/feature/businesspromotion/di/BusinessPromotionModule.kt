/*
 * Tells Hilt to supply BusinessPromotionRepositoryImpl wherever a BusinessPromotionRepository is
 * injected, with the binding installed in the singleton component.
 */
package tj.stud.gapzan.feature.businesspromotion.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.feature.businesspromotion.data.repository.BusinessPromotionRepositoryImpl
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

@Module
@InstallIn(SingletonComponent::class)
abstract class BusinessPromotionModule {
    /**
     * Hilt builds the impl itself, so it needs an injectable constructor. Whether one instance is
     * shared depends on the impl's own scope, not on this binding.
     */
    @Binds
    abstract fun bind(impl: BusinessPromotionRepositoryImpl): BusinessPromotionRepository
}
