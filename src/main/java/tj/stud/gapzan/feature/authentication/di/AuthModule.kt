/*
 * Wires authentication dependencies into Hilt's singleton component: the repository interface
 * resolves to AuthRepositoryImpl, and the DAO is taken from one shared Room database.
 */
package tj.stud.gapzan.feature.authentication.di

import android.content.Context
import androidx.room.Room
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import tj.stud.gapzan.feature.authentication.data.local.AuthDatabase
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao
import tj.stud.gapzan.feature.authentication.data.repository.AuthRepositoryImpl
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

/**
 * Authentication Module
 * 
 * - Binds the repository interface to its implementation
 * - Provides the auth database and its DAO
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AuthModule {
    
    @Binds
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    companion object {
        @Provides
        @Singleton
        fun provideAuthDatabase(
            @ApplicationContext context: Context,
        ): AuthDatabase {
            // @Singleton keeps a single instance, so every DAO works over the same gapzan_auth.db
            // file.
            return Room.databaseBuilder(
                context,
                AuthDatabase::class.java,
                "gapzan_auth.db",
            ).build()
        }

        /**
         * Unscoped, so each injection calls authDao() again, but the database underneath stays the
         * singleton one.
         */
        @Provides
        fun provideAuthDao(database: AuthDatabase): AuthDao = database.authDao()
    }
}
