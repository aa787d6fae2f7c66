/*
 * Builds AdDetailViewModel from a SavedStateHandle and an AdvertisingRepository, each read from
 * its provider only when get runs, so every call returns a new view model. The static newInstance
 * holds the one constructor call, and create wraps the two providers.
 * AdDetailViewModel_HiltModules binds the view model into Hilt's ViewModel map.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdDetailViewModel_Factory implements Factory<AdDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AdvertisingRepository> repoProvider;

  public AdDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AdvertisingRepository> repoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public AdDetailViewModel get() {
    // The saved state handle is read before the repository, matching the constructor's parameter
    // order.
    return newInstance(savedStateHandleProvider.get(), repoProvider.get());
  }

  public static AdDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AdvertisingRepository> repoProvider) {
    return new AdDetailViewModel_Factory(savedStateHandleProvider, repoProvider);
  }

  public static AdDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      AdvertisingRepository repo) {
    return new AdDetailViewModel(savedStateHandle, repo);
  }
}
