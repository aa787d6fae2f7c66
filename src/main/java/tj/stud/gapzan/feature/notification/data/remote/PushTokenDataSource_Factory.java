/*
 * Builds PushTokenDataSource objects for Dagger from the Firestore wrapper, the signed-in user
 * context and an Android Context. get() resolves the three providers in the order the constructor
 * takes them and forwards the values through newInstance. create wraps three providers in a new
 * factory.
 */
package tj.stud.gapzan.feature.notification.data.remote;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.auth.AuthUserContext;
import tj.stud.gapzan.core.data.firestore.GapZanFirestore;

public final class PushTokenDataSource_Factory implements Factory<PushTokenDataSource> {
  private final Provider<GapZanFirestore> firestoreProvider;

  private final Provider<AuthUserContext> authUserContextProvider;

  /**
   * Which Context this provider yields is decided by whatever binding supplies it, not by this
   * class.
   */
  private final Provider<Context> contextProvider;

  public PushTokenDataSource_Factory(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider, Provider<Context> contextProvider) {
    this.firestoreProvider = firestoreProvider;
    this.authUserContextProvider = authUserContextProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PushTokenDataSource get() {
    // Nothing is cached here, so every call constructs a new data source.
    return newInstance(firestoreProvider.get(), authUserContextProvider.get(), contextProvider.get());
  }

  public static PushTokenDataSource_Factory create(Provider<GapZanFirestore> firestoreProvider,
      Provider<AuthUserContext> authUserContextProvider, Provider<Context> contextProvider) {
    return new PushTokenDataSource_Factory(firestoreProvider, authUserContextProvider, contextProvider);
  }

  public static PushTokenDataSource newInstance(GapZanFirestore firestore,
      AuthUserContext authUserContext, Context context) {
    return new PushTokenDataSource(firestore, authUserContext, context);
  }
}
