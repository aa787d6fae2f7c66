/*
 * Builds CreateUniversityViewModel from a single UniversityRepository provider. Calling get()
 * reads the provider once per call and passes the repository to newInstance, which calls the
 * constructor, so every call returns a new view model. The create method wraps a provider in a new
 * factory without checking it.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository;

public final class CreateUniversityViewModel_Factory implements Factory<CreateUniversityViewModel> {
  private final Provider<UniversityRepository> repoProvider;

  public CreateUniversityViewModel_Factory(Provider<UniversityRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CreateUniversityViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static CreateUniversityViewModel_Factory create(
      Provider<UniversityRepository> repoProvider) {
    return new CreateUniversityViewModel_Factory(repoProvider);
  }

  public static CreateUniversityViewModel newInstance(UniversityRepository repo) {
    return new CreateUniversityViewModel(repo);
  }
}
