/*
 * Dagger factory that builds a ChatMediaStorage from an injected Context, routing get() through
 * the static newInstance.
 */
package tj.stud.gapzan.feature.messenger.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChatMediaStorage_Factory implements Factory<ChatMediaStorage> {
  private final Provider<Context> contextProvider;

  public ChatMediaStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatMediaStorage get() {
    // Nothing is cached here, so each call yields a new ChatMediaStorage built from whatever
    // Context the provider returns.
    return newInstance(contextProvider.get());
  }

  // Static creator that only wraps the provider in a new factory.
  public static ChatMediaStorage_Factory create(Provider<Context> contextProvider) {
    return new ChatMediaStorage_Factory(contextProvider);
  }

  public static ChatMediaStorage newInstance(Context context) {
    return new ChatMediaStorage(context);
  }
}
