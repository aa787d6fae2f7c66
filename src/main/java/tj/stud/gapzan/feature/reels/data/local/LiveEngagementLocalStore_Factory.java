/*
 * Builds LiveEngagementLocalStore objects for dependency injection from an Android Context. The
 * only state is the Context provider, and get() resolves it and forwards it to newInstance.
 */
package tj.stud.gapzan.feature.reels.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class LiveEngagementLocalStore_Factory implements Factory<LiveEngagementLocalStore> {
  private final Provider<Context> contextProvider;

  public LiveEngagementLocalStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LiveEngagementLocalStore get() {
    // A Context is fetched from the provider on each call, so which Context the store receives
    // depends on how that provider is bound.
    return newInstance(contextProvider.get());
  }

  public static LiveEngagementLocalStore_Factory create(Provider<Context> contextProvider) {
    return new LiveEngagementLocalStore_Factory(contextProvider);
  }

  // Direct path for callers that already have a Context.
  public static LiveEngagementLocalStore newInstance(Context context) {
    return new LiveEngagementLocalStore(context);
  }
}
