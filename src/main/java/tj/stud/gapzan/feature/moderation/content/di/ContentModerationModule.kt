/*
 * Wires the content moderation feature into Dagger. It binds the gateway and repository interfaces
 * to their implementations and provides one shared ModerationConfig, plus the policy, engine and
 * queue built from it, all scoped as singletons.
 */
package tj.stud.gapzan.feature.moderation.content.di

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import tj.stud.gapzan.core.domain.moderation.ContentModerationGateway
import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig
import tj.stud.gapzan.feature.moderation.content.data.ModerationRepository
import tj.stud.gapzan.feature.moderation.content.data.ModerationRepositoryImpl
import tj.stud.gapzan.feature.moderation.content.engine.ModerationEngine
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy
import tj.stud.gapzan.feature.moderation.content.queue.ModerationQueue
import tj.stud.gapzan.feature.moderation.content.service.ContentModerationService

@Module
abstract class ContentModerationModule {
    /**
     * Any class that asks for ContentModerationGateway receives the ContentModerationService
     * instance, shared across the Singleton-scoped component.
     */
    @Binds
    @Singleton
    abstract fun bindContentModerationGateway(
        service: ContentModerationService,
    ): ContentModerationGateway

    @Binds
    @Singleton
    abstract fun bindModerationRepository(
        impl: ModerationRepositoryImpl,
    ): ModerationRepository

    companion object {
        @Provides
        @Singleton
        fun provideModerationConfig(): ModerationConfig = ModerationConfig()

        @Provides
        @Singleton
        fun provideModerationPolicy(config: ModerationConfig): ModerationPolicy =
            ModerationPolicy(config)

        /**
         * The engine receives the same config. Through its default parameters, it builds its own
         * RiskAnalyzer and its own ModerationPolicy, not the ModerationPolicy provided above.
         */
        @Provides
        @Singleton
        fun provideModerationEngine(config: ModerationConfig): ModerationEngine =
            ModerationEngine(config)

        @Provides
        @Singleton
        fun provideModerationQueue(): ModerationQueue = ModerationQueue()
    }
}
