/*
 * Supplies the MiniFirestore client by taking a GalsaDex from its provider and handing it to
 * GalsaDexModule.provideMiniFirestore. It throws if that call returns null. Building the factory
 * with create() resolves nothing; each get() runs the whole chain.
 */
package tj.stud.gapzan.core.data.di;

import com.galsadex.sdk.GalsaDex;
import com.galsadex.sdk.firestore.MiniFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Derives MiniFirestore from the GalsaDex binding, so that binding must resolve first.
 */
public final class GalsaDexModule_ProvideMiniFirestoreFactory implements Factory<MiniFirestore> {
  private final Provider<GalsaDex> galsaDexProvider;

  public GalsaDexModule_ProvideMiniFirestoreFactory(
      Provider<GalsaDex> galsaDexProvider) {
    this.galsaDexProvider = galsaDexProvider;
  }

  @Override
  public MiniFirestore get() {
    return provideMiniFirestore(galsaDexProvider.get());
  }

  public static GalsaDexModule_ProvideMiniFirestoreFactory create(
      Provider<GalsaDex> galsaDexProvider) {
    return new GalsaDexModule_ProvideMiniFirestoreFactory(galsaDexProvider);
  }

  public static MiniFirestore provideMiniFirestore(GalsaDex galsaDex) {
    // A null from the module raises an exception here, so MiniFirestore consumers never see null.
    return Preconditions.checkNotNullFromProvides(GalsaDexModule.INSTANCE.provideMiniFirestore(galsaDex));
  }
}
