/*
 * Builds GroupsFirestoreDataSource objects for Dagger from two providers, one for GapZanFirestore
 * and one for AuthUserContext. The constructor and create() only store the providers. Each get()
 * asks both providers for a value and passes the values to newInstance(), which calls the data
 * source constructor. Callers can also call newInstance() directly with values they already hold,
 * which skips the providers.
 */
package tj.stud.gapzan.feature.groups.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupsFirestoreDataSource_Factory implements Factory<GroupsFirestoreDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public GroupsFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  @Override
  public GroupsFirestoreDataSource get() {
    // Both providers are asked on every call, firestore first, so this factory caches no instance.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get());
  }

  public static GroupsFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new GroupsFirestoreDataSource_Factory(firestoreProvider, authUserContextProvider);
  }

  public static GroupsFirestoreDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext) {
    return new GroupsFirestoreDataSource(firestore, authUserContext);
  }
}
