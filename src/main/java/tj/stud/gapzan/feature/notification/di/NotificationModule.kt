/*
 * Tells Hilt's singleton component which implementation to supply for each notification interface;
 * @Binds only maps types, so each implementation must itself be injectable.
 */
package tj.stud.gapzan.feature.notification.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.data.push.GapZanPushController
import tj.stud.gapzan.feature.notification.data.repository.NotificationRepositoryImpl
import tj.stud.gapzan.feature.notification.domain.repository.NotificationRepository
import tj.stud.gapzan.feature.notification.push.GapZanPushControllerImpl

@Module
@InstallIn(SingletonComponent::class)
abstract class NotificationModule {

    @Binds
    abstract fun bindNotificationRepository(
        impl: NotificationRepositoryImpl
    ): NotificationRepository

    /**
     * Joins an interface from a core package to an implementation in this feature's push package.
     */
    @Binds
    abstract fun bindPushController(
        impl: GapZanPushControllerImpl
    ): GapZanPushController
}
