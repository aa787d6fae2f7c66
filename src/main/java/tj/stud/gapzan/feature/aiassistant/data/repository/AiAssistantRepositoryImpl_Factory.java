/*
 * Supplies AiAssistantRepositoryImpl instances to Dagger. The three providers are stored at
 * construction. get() then pulls the Firestore data source, the local engine and the dispatcher
 * provider, in that order, and hands them to newInstance, the one place here that calls the
 * repository constructor.
 */
package tj.stud.gapzan.feature.aiassistant.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;
import tj.stud.gapzan.feature.aiassistant.data.remote.AiFirestoreDataSource;
import tj.stud.gapzan.feature.aiassistant.domain.engine.LocalAiEngine;

public final class AiAssistantRepositoryImpl_Factory implements Factory<AiAssistantRepositoryImpl> {
  private final Provider<AiFirestoreDataSource> firestoreProvider;

  private final Provider<LocalAiEngine> engineProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public AiAssistantRepositoryImpl_Factory(Provider<AiFirestoreDataSource> firestoreProvider,
      Provider<LocalAiEngine> engineProvider, Provider<DispatcherProvider> dispatchersProvider) {
    this.firestoreProvider = firestoreProvider;
    this.engineProvider = engineProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AiAssistantRepositoryImpl get() {
    // A new repository is built on every get() and this factory caches nothing, so any
    // single-instance behaviour must come from a scoped wrapper around it.
    return newInstance(firestoreProvider.get(), engineProvider.get(), dispatchersProvider.get());
  }

  public static AiAssistantRepositoryImpl_Factory create(
      Provider<AiFirestoreDataSource> firestoreProvider, Provider<LocalAiEngine> engineProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new AiAssistantRepositoryImpl_Factory(firestoreProvider, engineProvider, dispatchersProvider);
  }

  /**
   * Takes plain values instead of providers, so it can be called directly with dependencies that
   * are already built.
   */
  public static AiAssistantRepositoryImpl newInstance(AiFirestoreDataSource firestore,
      LocalAiEngine engine, DispatcherProvider dispatchers) {
    return new AiAssistantRepositoryImpl(firestore, engine, dispatchers);
  }
}
