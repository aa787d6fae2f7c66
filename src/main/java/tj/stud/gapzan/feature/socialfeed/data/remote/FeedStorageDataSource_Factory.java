/*
 * Creates FeedStorageDataSource objects for Dagger from one GapZanStorage provider, reading it
 * only when get() is called and leaving construction to newInstance.
 */
package tj.stud.gapzan.feature.socialfeed.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.storage.GapZanStorage;

public final class FeedStorageDataSource_Factory implements Factory<FeedStorageDataSource> {
  private final Provider<GapZanStorage> storageProvider;

  public FeedStorageDataSource_Factory(Provider<GapZanStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public FeedStorageDataSource get() {
    return newInstance(storageProvider.get());
  }

  public static FeedStorageDataSource_Factory create(Provider<GapZanStorage> storageProvider) {
    return new FeedStorageDataSource_Factory(storageProvider);
  }

  /**
   * Direct construction path for callers that already have a GapZanStorage; get() also ends here.
   */
  public static FeedStorageDataSource newInstance(GapZanStorage storage) {
    return new FeedStorageDataSource(storage);
  }
}
