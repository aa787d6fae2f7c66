/*
 * Builds GapZanPushManager for Dagger from a Context and a GapZanPushNotifier. get resolves both
 * providers on every call and passes the results to newInstance. This factory does not cache the
 * manager it returns.
 */
package tj.stud.gapzan.feature.notification.push;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GapZanPushManager_Factory implements Factory<GapZanPushManager> {
  private final Provider<Context> contextProvider;

  private final Provider<GapZanPushNotifier> notifierProvider;

  public GapZanPushManager_Factory(Provider<Context> contextProvider,
      Provider<GapZanPushNotifier> notifierProvider) {
    this.contextProvider = contextProvider;
    this.notifierProvider = notifierProvider;
  }

  @Override
  public GapZanPushManager get() {
    return newInstance(contextProvider.get(), notifierProvider.get());
  }

  public static GapZanPushManager_Factory create(Provider<Context> contextProvider,
      Provider<GapZanPushNotifier> notifierProvider) {
    return new GapZanPushManager_Factory(contextProvider, notifierProvider);
  }

  /**
   * Usable directly by callers that already hold the context and notifier, without going through
   * providers.
   */
  public static GapZanPushManager newInstance(Context context, GapZanPushNotifier notifier) {
    return new GapZanPushManager(context, notifier);
  }
}
