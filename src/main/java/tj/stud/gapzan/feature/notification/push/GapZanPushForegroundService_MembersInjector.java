/*
 * Fills the realtimeService and notifier fields of a GapZanPushForegroundService that is passed in
 * already built, which is Dagger field injection. injectMembers resolves each provider and writes
 * the results through the static helpers. Those helpers assign the fields directly, so the fields
 * must be visible from this package.
 */
package tj.stud.gapzan.feature.notification.push;

import dagger.MembersInjector;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;

public final class GapZanPushForegroundService_MembersInjector implements MembersInjector<GapZanPushForegroundService> {
  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  private final Provider<GapZanPushNotifier> notifierProvider;

  public GapZanPushForegroundService_MembersInjector(
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushNotifier> notifierProvider) {
    this.realtimeServiceProvider = realtimeServiceProvider;
    this.notifierProvider = notifierProvider;
  }

  public static MembersInjector<GapZanPushForegroundService> create(
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushNotifier> notifierProvider) {
    return new GapZanPushForegroundService_MembersInjector(realtimeServiceProvider, notifierProvider);
  }

  @Override
  public void injectMembers(GapZanPushForegroundService instance) {
    // The realtime service is set before the notifier. Each call pulls objects from the providers
    // again, so injecting the same instance twice overwrites the earlier values.
    injectRealtimeService(instance, realtimeServiceProvider.get());
    injectNotifier(instance, notifierProvider.get());
  }

  public static void injectRealtimeService(GapZanPushForegroundService instance,
      GapZanRealtimeService realtimeService) {
    instance.realtimeService = realtimeService;
  }

  public static void injectNotifier(GapZanPushForegroundService instance,
      GapZanPushNotifier notifier) {
    instance.notifier = notifier;
  }
}
