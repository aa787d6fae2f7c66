/*
 * Supplies the MiniPush client by obtaining a GalsaDex from its provider and passing it to
 * GalsaDexModule.provideMiniPush. A null result is rejected. The factory only stores the provider,
 * and resolution happens inside get().
 */
package tj.stud.gapzan.core.data.di;

import com.galsadex.sdk.GalsaDex;
import com.galsadex.sdk.push.MiniPush;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Derives MiniPush from the GalsaDex binding, which is resolved again on every get().
 */
public final class GalsaDexModule_ProvideMiniPushFactory implements Factory<MiniPush> {
  private final Provider<GalsaDex> galsaDexProvider;

  public GalsaDexModule_ProvideMiniPushFactory(Provider<GalsaDex> galsaDexProvider) {
    this.galsaDexProvider = galsaDexProvider;
  }

  @Override
  public MiniPush get() {
    return provideMiniPush(galsaDexProvider.get());
  }

  public static GalsaDexModule_ProvideMiniPushFactory create(
      Provider<GalsaDex> galsaDexProvider) {
    return new GalsaDexModule_ProvideMiniPushFactory(galsaDexProvider);
  }

  public static MiniPush provideMiniPush(GalsaDex galsaDex) {
    // checkNotNullFromProvides turns a null from the module into an exception at the point of
    // provision.
    return Preconditions.checkNotNullFromProvides(GalsaDexModule.INSTANCE.provideMiniPush(galsaDex));
  }
}
