/*
 * Supplies the app-wide DispatcherProvider as a DefaultDispatcherProvider.
 */
package tj.stud.gapzan.core.data.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider

@Module
@InstallIn(SingletonComponent::class)
object CoreDataModule {
    @Provides
    fun provideDispatcherProvider(): DispatcherProvider = DefaultDispatcherProvider()
}
