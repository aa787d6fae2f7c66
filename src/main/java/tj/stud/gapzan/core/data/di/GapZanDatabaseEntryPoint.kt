/*
 * Lets code that Hilt does not inject fetch the GapZanDatabaseBootstrap from the singleton
 * component.
 */
package tj.stud.gapzan.core.data.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import tj.stud.gapzan.core.data.local.GapZanDatabaseBootstrap

@EntryPoint
@InstallIn(SingletonComponent::class)
interface GapZanDatabaseEntryPoint {
    /**
     * Returns the binding that the singleton component holds for GapZanDatabaseBootstrap.
     */
    fun gapZanDatabaseBootstrap(): GapZanDatabaseBootstrap
}
