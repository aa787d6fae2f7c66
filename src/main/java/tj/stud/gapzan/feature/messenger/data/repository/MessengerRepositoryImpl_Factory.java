/*
 * Dagger factory that assembles MessengerRepositoryImpl from the Firestore and storage data
 * sources, an attachment metadata resolver, a current-user id source and a dispatcher provider.
 * Each dependency is kept as a Provider; get() resolves all five and forwards them to newInstance,
 * which calls the repository constructor. The static create() mirrors the public constructor.
 */
package tj.stud.gapzan.feature.messenger.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider;
import tj.stud.gapzan.feature.messenger.data.local.ChatAttachmentMetaResolver;
import tj.stud.gapzan.feature.messenger.data.remote.MessengerFirestoreDataSource;
import tj.stud.gapzan.feature.messenger.data.remote.MessengerStorageDataSource;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessengerRepositoryImpl_Factory implements Factory<MessengerRepositoryImpl> {
  private final Provider<MessengerFirestoreDataSource> firestoreDataSourceProvider;

  private final Provider<MessengerStorageDataSource> storageDataSourceProvider;

  private final Provider<ChatAttachmentMetaResolver> attachmentMetaResolverProvider;

  // Holds a Provider wrapping a CurrentUserIdProvider; calling get() yields that id source, not a
  // user id.
  private final Provider<CurrentUserIdProvider> currentUserIdProvider;

  // Supplies the DispatcherProvider the repository receives as its last constructor argument.
  private final Provider<DispatcherProvider> dispatchersProvider;

  public MessengerRepositoryImpl_Factory(
      Provider<MessengerFirestoreDataSource> firestoreDataSourceProvider,
      Provider<MessengerStorageDataSource> storageDataSourceProvider,
      Provider<ChatAttachmentMetaResolver> attachmentMetaResolverProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreDataSourceProvider = firestoreDataSourceProvider;
    this.storageDataSourceProvider = storageDataSourceProvider;
    this.attachmentMetaResolverProvider = attachmentMetaResolverProvider;
    this.currentUserIdProvider = currentUserIdProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public MessengerRepositoryImpl get() {
    // Providers are resolved left to right, Firestore source first and dispatchers last, and a new
    // repository is built on every call with nothing cached.
    return newInstance(firestoreDataSourceProvider.get(), storageDataSourceProvider.get(), attachmentMetaResolverProvider.get(), currentUserIdProvider.get(), dispatchersProvider.get());
  }

  public static MessengerRepositoryImpl_Factory create(
      Provider<MessengerFirestoreDataSource> firestoreDataSourceProvider,
      Provider<MessengerStorageDataSource> storageDataSourceProvider,
      Provider<ChatAttachmentMetaResolver> attachmentMetaResolverProvider,
      Provider<CurrentUserIdProvider> currentUserIdProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    // Same result as calling the constructor directly with these five providers.
    return new MessengerRepositoryImpl_Factory(firestoreDataSourceProvider, storageDataSourceProvider, attachmentMetaResolverProvider, currentUserIdProvider, dispatchersProvider);
  }

  // Argument order follows the repository constructor: both data sources, the resolver, the user
  // id source, then dispatchers.
  public static MessengerRepositoryImpl newInstance(
      MessengerFirestoreDataSource firestoreDataSource,
      MessengerStorageDataSource storageDataSource,
      ChatAttachmentMetaResolver attachmentMetaResolver, CurrentUserIdProvider currentUserIdProvider,
      DispatcherProvider dispatchers) {
    return new MessengerRepositoryImpl(firestoreDataSource, storageDataSource, attachmentMetaResolver, currentUserIdProvider, dispatchers);
  }
}
