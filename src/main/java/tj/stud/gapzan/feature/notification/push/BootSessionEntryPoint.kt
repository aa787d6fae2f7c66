/*
 * Lets code that has no constructor injection, such as the boot receiver, get LocalSessionProvider
 * from Hilt's singleton component.
 */
package tj.stud.gapzan.feature.notification.push

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import tj.stud.gapzan.core.data.session.LocalSessionProvider

@EntryPoint
@InstallIn(SingletonComponent::class)
interface BootSessionEntryPoint {
    fun localSessionProvider(): LocalSessionProvider
}
