/*
 * Dagger module that makes AudioCallsRepositoryImpl the object injected wherever
 * AudioCallsRepository is requested.
 */
package tj.stud.gapzan.feature.audiocalls.di

import dagger.Binds
import dagger.Module
import tj.stud.gapzan.feature.audiocalls.data.repository.AudioCallsRepositoryImpl
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

/**
 * Модуль фичи аудио/видео-звонков.
 *
 * Связывает интерфейс репозитория с его реализацией.
 */
@Module
abstract class AudioCallsModule {

    @Binds
    abstract fun bindAudioCallsRepository(
        impl: AudioCallsRepositoryImpl,
    ): AudioCallsRepository
}
