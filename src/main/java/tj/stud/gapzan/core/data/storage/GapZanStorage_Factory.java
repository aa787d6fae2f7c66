/*
 * Supplies GapZanStorage instances to Dagger from a MiniStorage provider and an Android Context
 * provider. Both are resolved only inside get() and passed to the constructor through
 * newInstance().
 */
package tj.stud.gapzan.core.data.storage;

import android.content.Context;

import com.galsadex.sdk.storage.MiniStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GapZanStorage_Factory implements Factory<GapZanStorage> {
  private final Provider<MiniStorage> miniStorageProvider;

  // Which Context this yields is decided by the binding behind the provider, not here.
  private final Provider<Context> contextProvider;

  public GapZanStorage_Factory(Provider<MiniStorage> miniStorageProvider,
      Provider<Context> contextProvider) {
    this.miniStorageProvider = miniStorageProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GapZanStorage get() {
    // MiniStorage is requested before the Context. If its provider throws, the Context is never
    // asked for.
    return newInstance(miniStorageProvider.get(), contextProvider.get());
  }

  public static GapZanStorage_Factory create(Provider<MiniStorage> miniStorageProvider,
      Provider<Context> contextProvider) {
    return new GapZanStorage_Factory(miniStorageProvider, contextProvider);
  }

  public static GapZanStorage newInstance(MiniStorage miniStorage, Context context) {
    return new GapZanStorage(miniStorage, context);
  }
}
