/*
 * Dagger module that binds the AiAssistantRepository interface to AiAssistantRepositoryImpl, so
 * every injection of the interface receives that implementation.
 */
package tj.stud.gapzan.feature.aiassistant.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.aiassistant.data.repository.AiAssistantRepositoryImpl
import tj.stud.gapzan.feature.aiassistant.domain.repository.AiAssistantRepository

@Module
abstract class AiAssistantModule {

    @Binds
    abstract fun bind(impl: AiAssistantRepositoryImpl): AiAssistantRepository
}
