/*
 * A qualifier for telling one preferences DataStore binding apart from others of the same type.
 */
package tj.stud.gapzan.core.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class GapZanPreferencesDataStore
