/*
 * Builds a JobsFirestoreDataSource from a GapZanFirestore and an AuthUserContext, each supplied by
 * a Dagger provider. create() only wraps the two providers, while get() resolves both and hands
 * them to newInstance(), which calls the constructor. Nothing is cached here, so each get() yields
 * a new data source.
 */
package tj.stud.gapzan.feature.jobs.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class JobsFirestoreDataSource_Factory implements Factory<JobsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public JobsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public JobsFirestoreDataSource get() {
    // Java evaluates arguments left to right, so the Firestore provider is always queried before
    // the auth context provider.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static JobsFirestoreDataSource_Factory create(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new JobsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static JobsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new JobsFirestoreDataSource(firestore, authUserContext);
  }
}
