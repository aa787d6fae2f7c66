/*
 * Builds UserFacingErrorFormatter objects, which the admin view-model factories here take as a
 * dependency. Each get() asks the stored provider for a Context and passes it to newInstance.
 */
package tj.stud.gapzan.core.ui.error;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserFacingErrorFormatter_Factory implements Factory<UserFacingErrorFormatter> {
  private final Provider<Context> contextProvider;

  public UserFacingErrorFormatter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserFacingErrorFormatter get() {
    // The Context is resolved at call time, not at construction, so how the Context provider is
    // bound decides which Context each formatter gets.
    return newInstance(contextProvider.get());
  }

  public static UserFacingErrorFormatter_Factory create(Provider<Context> contextProvider) {
    return new UserFacingErrorFormatter_Factory(contextProvider);
  }

  public static UserFacingErrorFormatter newInstance(Context context) {
    return new UserFacingErrorFormatter(context);
  }
}
