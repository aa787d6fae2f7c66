/*
 * Supplies JobsRepositoryImpl instances by pairing a JobsFirestoreDataSource with a
 * DispatcherProvider, both taken from Dagger providers. The factory holds the providers, not their
 * values, so each get() asks both again and builds a new repository through newInstance(). Whether
 * the data source or dispatchers are shared between repositories depends only on the providers.
 */
package tj.stud.gapzan.feature.jobs.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.feature.jobs.data.remote.JobsFirestoreDataSource;

public final class JobsRepositoryImpl_Factory implements Factory<JobsRepositoryImpl> {
  private final Provider<JobsFirestoreDataSource> firestoreProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public JobsRepositoryImpl_Factory(Provider<JobsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreProvider = firestoreProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public JobsRepositoryImpl get() {
    return newInstance(firestoreProvider.get(), dispatchersProvider.get());
  }

  public static JobsRepositoryImpl_Factory create(
      Provider<JobsFirestoreDataSource> firestoreProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new JobsRepositoryImpl_Factory(firestoreProvider, dispatchersProvider);
  }

  /**
   * Calls the constructor directly with ready objects, so callers can build a repository without
   * any providers.
   */
  public static JobsRepositoryImpl newInstance(JobsFirestoreDataSource firestore,
      DispatcherProvider dispatchers) {
    return new JobsRepositoryImpl(firestore, dispatchers);
  }
}
