/*
 * Supplies GapZanRealtimeService instances to Dagger by combining GalsaDex, the MiniPush client
 * and the local session provider. The constructor or create() only stores the three providers.
 * get() resolves them and builds the service through newInstance(), which can also be called
 * directly with objects already in hand.
 */
package tj.stud.gapzan.core.data.realtime;

import com.galsadex.sdk.GalsaDex;
import com.galsadex.sdk.push.MiniPush;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.session.LocalSessionProvider;

/**
 * Dagger factory for GapZanRealtimeService. GalsaDex, MiniPush and the local session provider
 * are obtained lazily, only inside get().
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GapZanRealtimeService_Factory implements Factory<GapZanRealtimeService> {
  private final Provider<GalsaDex> galsaDexProvider;

  private final Provider<MiniPush> miniPushProvider;

  // Typed as a provider of LocalSessionProvider, so get() on this field returns the session
  // provider object itself, not a session.
  private final Provider<LocalSessionProvider> sessionProvider;

  public GapZanRealtimeService_Factory(Provider<GalsaDex> galsaDexProvider,
      Provider<MiniPush> miniPushProvider, Provider<LocalSessionProvider> sessionProvider) {
    this.galsaDexProvider = galsaDexProvider;
    this.miniPushProvider = miniPushProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public GapZanRealtimeService get() {
    // Evaluated left to right, with GalsaDex first. A throwing provider stops the later ones, and
    // no service is built.
    return newInstance(galsaDexProvider.get(), miniPushProvider.get(), sessionProvider.get());
  }

  public static GapZanRealtimeService_Factory create(Provider<GalsaDex> galsaDexProvider,
      Provider<MiniPush> miniPushProvider, Provider<LocalSessionProvider> sessionProvider) {
    return new GapZanRealtimeService_Factory(galsaDexProvider, miniPushProvider, sessionProvider);
  }

  // The parameters follow the constructor order: GalsaDex, then MiniPush, then the session.
  public static GapZanRealtimeService newInstance(GalsaDex galsaDex, MiniPush miniPush,
      LocalSessionProvider session) {
    return new GapZanRealtimeService(galsaDex, miniPush, session);
  }
}
