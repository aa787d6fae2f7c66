/*
 * Supplies the AuthDatabase binding by resolving an Android Context from its provider and passing
 * it to AuthModule.Companion.provideAuthDatabase.
 */
package tj.stud.gapzan.feature.authentication.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.data.local.AuthDatabase;

public final class AuthModule_Companion_ProvideAuthDatabaseFactory implements Factory<AuthDatabase> {
  private final Provider<Context> contextProvider;

  public AuthModule_Companion_ProvideAuthDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthDatabase get() {
    return provideAuthDatabase(contextProvider.get());
  }

  public static AuthModule_Companion_ProvideAuthDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_Companion_ProvideAuthDatabaseFactory(contextProvider);
  }

  /**
   * A null result from the module method is rejected by checkNotNullFromProvides, which throws at
   * this point instead of handing null to whatever depends on the database.
   */
  public static AuthDatabase provideAuthDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.provideAuthDatabase(context));
  }
}
