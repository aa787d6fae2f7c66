/*
 * Builds PlatformRoleFirestoreDataSource objects for Dagger from three providers: the Firestore
 * wrapper, GalsaDex and the auth user context. The factory stores the providers as passed and
 * resolves none of them until get(). get() then resolves all three and hands them to newInstance()
 * in constructor order.
 */
package tj.stud.gapzan.core.data.platform;

import com.galsadex.sdk.GalsaDex;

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
public final class PlatformRoleFirestoreDataSource_Factory implements Factory<PlatformRoleFirestoreDataSource> {
  // The three provider fields are final and set once in the constructor, so one factory always
  // draws from the same providers.
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<GalsaDex> galsaDexProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  public PlatformRoleFirestoreDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<GalsaDex> galsaDexProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.galsaDexProvider = galsaDexProvider;
    this.authUserContextProvider = authUserContextProvider;
  }

  // Java evaluates the arguments left to right: the Firestore wrapper, then GalsaDex, then the
  // auth context. If an earlier provider throws, the later ones are never asked.
  @Override
  public PlatformRoleFirestoreDataSource get() {
    return newInstance(firestoreProvider.get(), galsaDexProvider.get(), authUserContextProvider.get());
  }

  // Takes the providers in the same order as the constructor and passes them through unchanged.
  public static PlatformRoleFirestoreDataSource_Factory create(
      Provider<GapZanFirestore> firestoreProvider, Provider<GalsaDex> galsaDexProvider,
      Provider<AuthUserContext> authUserContextProvider) {
    return new PlatformRoleFirestoreDataSource_Factory(firestoreProvider, galsaDexProvider, authUserContextProvider);
  }

  // Calls the constructor with dependencies that are already resolved, so each call returns a new
  // data source.
  public static PlatformRoleFirestoreDataSource newInstance(GapZanFirestore firestore,
      GalsaDex galsaDex, AuthUserContext authUserContext) {
    return new PlatformRoleFirestoreDataSource(firestore, galsaDex, authUserContext);
  }
}
