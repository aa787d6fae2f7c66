/*
 * Declares the Context-bound preferences DataStore kept in the file named gapzan_preferences.
 */
package tj.stud.gapzan.core.data.di

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.gapZanDataStore by preferencesDataStore(name = "gapzan_preferences")
