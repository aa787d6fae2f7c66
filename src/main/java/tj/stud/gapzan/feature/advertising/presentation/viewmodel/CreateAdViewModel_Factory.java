/*
 * Builds CreateAdViewModel for Dagger from a single AdvertisingRepository provider. get reads the
 * provider at call time and passes the repository to newInstance, where the only constructor call
 * lives.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CreateAdViewModel_Factory implements Factory<CreateAdViewModel> {
  private final Provider<AdvertisingRepository> repoProvider;

  public CreateAdViewModel_Factory(Provider<AdvertisingRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CreateAdViewModel get() {
    // Each call builds a new view model, so reuse across calls has to come from whoever calls this
    // factory.
    return newInstance(repoProvider.get());
  }

  public static CreateAdViewModel_Factory create(Provider<AdvertisingRepository> repoProvider) {
    return new CreateAdViewModel_Factory(repoProvider);
  }

  public static CreateAdViewModel newInstance(AdvertisingRepository repo) {
    return new CreateAdViewModel(repo);
  }
}
