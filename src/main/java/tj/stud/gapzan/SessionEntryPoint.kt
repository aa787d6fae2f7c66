/*
 * Declares one accessor that returns a LocalSessionProvider.
 */
package tj.stud.gapzan

import tj.stud.gapzan.core.data.session.LocalSessionProvider

interface SessionEntryPoint {
    fun localSessionProvider(): LocalSessionProvider
}
