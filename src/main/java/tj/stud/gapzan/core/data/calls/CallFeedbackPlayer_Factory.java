/*
 * Creates a CallFeedbackPlayer from an Android Context supplied by a Dagger provider. get()
 * resolves the context and hands it to newInstance, which calls the constructor.
 */
package tj.stud.gapzan.core.data.calls;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CallFeedbackPlayer_Factory implements Factory<CallFeedbackPlayer> {
  private final Provider<Context> contextProvider;

  public CallFeedbackPlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallFeedbackPlayer get() {
    // No instance is kept here, so every call builds a new player.
    return newInstance(contextProvider.get());
  }

  public static CallFeedbackPlayer_Factory create(Provider<Context> contextProvider) {
    return new CallFeedbackPlayer_Factory(contextProvider);
  }

  public static CallFeedbackPlayer newInstance(Context context) {
    return new CallFeedbackPlayer(context);
  }
}
