/*
 * Binds the VideoCallsRepository interface to VideoCallsRepositoryImpl in the singleton component,
 * so any injection point asking for the interface receives the implementation.
 */
package tj.stud.gapzan.feature.videocalls.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.feature.videocalls.data.repository.VideoCallsRepositoryImpl
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

@Module
@InstallIn(SingletonComponent::class)
abstract class VideoCallsModule {

    @Binds
    abstract fun bindVideoCallsRepository(
        impl: VideoCallsRepositoryImpl
    ): VideoCallsRepository
}
