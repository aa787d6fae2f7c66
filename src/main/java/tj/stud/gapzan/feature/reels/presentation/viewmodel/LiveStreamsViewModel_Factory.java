/*
 * Builds LiveStreamsViewModel objects for Dagger from a single LiveStreamsRepository provider.
 * create wraps the provider in a new factory, and get resolves the repository on every call and
 * passes it to newInstance, which calls the constructor.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository;

public final class LiveStreamsViewModel_Factory implements Factory<LiveStreamsViewModel> {
  private final Provider<LiveStreamsRepository> repositoryProvider;

  public LiveStreamsViewModel_Factory(Provider<LiveStreamsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveStreamsViewModel get() {
    // The repository is fetched again on each call rather than cached in the factory.
    return newInstance(repositoryProvider.get());
  }

  public static LiveStreamsViewModel_Factory create(
      Provider<LiveStreamsRepository> repositoryProvider) {
    return new LiveStreamsViewModel_Factory(repositoryProvider);
  }

  public static LiveStreamsViewModel newInstance(LiveStreamsRepository repository) {
    return new LiveStreamsViewModel(repository);
  }
}
