/*
 * Lets code that Hilt does not inject fetch the AuthSessionRestorer from the singleton component
 * through an entry point.
 */
package tj.stud.gapzan.feature.authentication.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AuthBootstrapEntryPoint {
    fun authSessionRestorer(): AuthSessionRestorer
}
