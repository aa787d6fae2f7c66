package tj.stud.gapzan.feature.notification.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.feature.notification.push.GapZanPushManager

/** Точка входа Hilt для получения GapZanPushManager там, где нет обычного внедрения зависимостей. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PushEntryPoint {
    /**
     * Resolved from the singleton component, so callers need the application context to reach it.
     */
    fun pushManager(): GapZanPushManager
}
