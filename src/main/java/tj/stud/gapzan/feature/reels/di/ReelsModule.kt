/*
 * Tells Dagger which implementation to supply for each of four reels-feature interfaces, so code
 * that injects a repository or gift interface receives the matching Impl class. The abstract
 * @Binds methods are never called; Dagger reads their parameter and return types.
 */
package tj.stud.gapzan.feature.reels.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.reels.data.gift.GiftManagerImpl
import tj.stud.gapzan.feature.reels.data.gift.GiftRepositoryImpl
import tj.stud.gapzan.feature.reels.data.repository.LiveStreamsRepositoryImpl
import tj.stud.gapzan.feature.reels.data.repository.ReelsRepositoryImpl
import tj.stud.gapzan.feature.reels.domain.gift.GiftManager
import tj.stud.gapzan.feature.reels.domain.gift.GiftRepository
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

/**
 * These bindings take effect only in a component that includes this module, and each Impl must
 * itself be injectable.
 */
@Module
abstract class ReelsModule {
    @Binds abstract fun bindReelsRepository(impl: ReelsRepositoryImpl): ReelsRepository
    @Binds abstract fun bindLiveStreamsRepository(impl: LiveStreamsRepositoryImpl): LiveStreamsRepository
    @Binds abstract fun bindGiftManager(impl: GiftManagerImpl): GiftManager
    @Binds abstract fun bindGiftRepository(impl: GiftRepositoryImpl): GiftRepository
}
