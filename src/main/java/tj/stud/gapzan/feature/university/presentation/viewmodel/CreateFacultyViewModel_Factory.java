/*
 * Builds CreateFacultyViewModel from a SavedStateHandle provider and a UniversityRepository
 * provider. Calling get() reads both providers and passes the values to newInstance, which calls
 * the constructor, so each call yields a new view model. The create method wraps the two providers
 * in a factory.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository;

public final class CreateFacultyViewModel_Factory implements Factory<CreateFacultyViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UniversityRepository> repoProvider;

  public CreateFacultyViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UniversityRepository> repoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public CreateFacultyViewModel get() {
    // Saved state is read before the repository, matching the constructor's parameter order.
    return newInstance(savedStateHandleProvider.get(), repoProvider.get());
  }

  public static CreateFacultyViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UniversityRepository> repoProvider) {
    return new CreateFacultyViewModel_Factory(savedStateHandleProvider, repoProvider);
  }

  public static CreateFacultyViewModel newInstance(SavedStateHandle savedStateHandle,
      UniversityRepository repo) {
    // Static, so callers that already hold both values can skip the providers.
    return new CreateFacultyViewModel(savedStateHandle, repo);
  }
}
