/*
 * Factory for the MiniStorage binding: get() resolves GalsaDex and hands it to provideMiniStorage,
 * which asks GalsaDexModule for the storage.
 */
package tj.stud.gapzan.core.data.di;

import com.galsadex.sdk.GalsaDex;
import com.galsadex.sdk.storage.MiniStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Derives MiniStorage from the GalsaDex binding, which is resolved again on every get().
 */
public final class GalsaDexModule_ProvideMiniStorageFactory implements Factory<MiniStorage> {
  private final Provider<GalsaDex> galsaDexProvider;

  public GalsaDexModule_ProvideMiniStorageFactory(Provider<GalsaDex> galsaDexProvider) {
    this.galsaDexProvider = galsaDexProvider;
  }

  @Override
  public MiniStorage get() {
    return provideMiniStorage(galsaDexProvider.get());
  }

  /**
   * Components obtain the factory through create, which only wraps the provider.
   */
  public static GalsaDexModule_ProvideMiniStorageFactory create(
      Provider<GalsaDex> galsaDexProvider) {
    return new GalsaDexModule_ProvideMiniStorageFactory(galsaDexProvider);
  }

  public static MiniStorage provideMiniStorage(GalsaDex galsaDex) {
    // A null from the module method ends in a NullPointerException here rather than reaching a
    // consumer.
    return Preconditions.checkNotNullFromProvides(GalsaDexModule.INSTANCE.provideMiniStorage(galsaDex));
  }
}
