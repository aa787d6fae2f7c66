/*
 * Supplies the GalsaDex SDK object by resolving a GalsaDexProvider and passing it to
 * GalsaDexModule's provideGalsaDex. A null result is rejected with an exception. create() stores
 * the provider only, so the provider is not resolved until get() runs.
 */
package tj.stud.gapzan.core.data.di;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider;

/**
 * Gets GalsaDex from GalsaDexProvider; the Firestore and push factories both depend on
 * this binding.
 */
public final class GalsaDexModule_ProvideGalsaDexFactory implements Factory<GalsaDex> {
  private final Provider<GalsaDexProvider> providerProvider;

  public GalsaDexModule_ProvideGalsaDexFactory(
      Provider<GalsaDexProvider> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public GalsaDex get() {
    return provideGalsaDex(providerProvider.get());
  }

  public static GalsaDexModule_ProvideGalsaDexFactory create(
      Provider<GalsaDexProvider> providerProvider) {
    return new GalsaDexModule_ProvideGalsaDexFactory(providerProvider);
  }

  /**
   * This static form lets a caller that already holds a GalsaDexProvider skip the Provider
   * wrapper.
   */
  public static GalsaDex provideGalsaDex(GalsaDexProvider provider) {
    return Preconditions.checkNotNullFromProvides(GalsaDexModule.INSTANCE.provideGalsaDex(provider));
  }
}
