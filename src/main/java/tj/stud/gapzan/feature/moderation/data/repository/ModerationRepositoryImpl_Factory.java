/*
 * Builds ModerationRepositoryImpl for Dagger. The factory keeps a provider of the Firestore
 * moderation data source. On each get() it pulls one data source from that provider and hands it
 * to the repository constructor.
 */
package tj.stud.gapzan.feature.moderation.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.moderation.data.remote.ModerationFirestoreDataSource;

public final class ModerationRepositoryImpl_Factory implements Factory<ModerationRepositoryImpl> {
  private final Provider<ModerationFirestoreDataSource> firestoreProvider;

  public ModerationRepositoryImpl_Factory(Provider<ModerationFirestoreDataSource> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public ModerationRepositoryImpl get() {
    // Each call builds a fresh repository, because this factory caches nothing itself.
    return newInstance(firestoreProvider.get());
  }

  public static ModerationRepositoryImpl_Factory create(
      Provider<ModerationFirestoreDataSource> firestoreProvider) {
    return new ModerationRepositoryImpl_Factory(firestoreProvider);
  }

  /**
   * newInstance is static so a caller that already holds a data source can build the repository
   * without a provider.
   */
  public static ModerationRepositoryImpl newInstance(ModerationFirestoreDataSource firestore) {
    return new ModerationRepositoryImpl(firestore);
  }
}
