/*
 * Builds GapZanPushControllerImpl for Dagger. get resolves a GapZanPushManager from its provider
 * and hands it to the controller's constructor through newInstance.
 */
package tj.stud.gapzan.feature.notification.push;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GapZanPushControllerImpl_Factory implements Factory<GapZanPushControllerImpl> {
  private final Provider<GapZanPushManager> pushManagerProvider;

  public GapZanPushControllerImpl_Factory(Provider<GapZanPushManager> pushManagerProvider) {
    this.pushManagerProvider = pushManagerProvider;
  }

  @Override
  public GapZanPushControllerImpl get() {
    return newInstance(pushManagerProvider.get());
  }

  public static GapZanPushControllerImpl_Factory create(
      Provider<GapZanPushManager> pushManagerProvider) {
    return new GapZanPushControllerImpl_Factory(pushManagerProvider);
  }

  /**
   * Static entry that skips the provider, for callers that already hold a push manager.
   */
  public static GapZanPushControllerImpl newInstance(GapZanPushManager pushManager) {
    return new GapZanPushControllerImpl(pushManager);
  }
}
