/*
 * Builds UniversityDetailViewModel from three providers: an error formatter, a SavedStateHandle
 * and a UniversityRepository. Calling get() reads each provider once and passes the values to
 * newInstance, which calls the constructor, so each call yields a new view model. The create
 * method wraps the three providers in a factory without checking them.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository;

public final class UniversityDetailViewModel_Factory implements Factory<UniversityDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UniversityRepository> repoProvider;

  public UniversityDetailViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UniversityRepository> repoProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public UniversityDetailViewModel get() {
    // Values are read in the order formatter, saved state, repository, matching the constructor.
    // All three providers are asked again on every call.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), repoProvider.get());
  }

  public static UniversityDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UniversityRepository> repoProvider) {
    // A null provider is accepted here and only fails once get() calls it.
    return new UniversityDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, repoProvider);
  }

  public static UniversityDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, UniversityRepository repo) {
    // Static, so the view model can be built directly from values that are already resolved.
    return new UniversityDetailViewModel(errorFormatter, savedStateHandle, repo);
  }
}
