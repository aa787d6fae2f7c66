/*
 * Builds UpdateMyInterestsUseCase objects for Dagger, supplying each one with an
 * InterestApiDataSource rather than a profile repository.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.interests.InterestApiDataSource;

public final class UpdateMyInterestsUseCase_Factory implements Factory<UpdateMyInterestsUseCase> {
  private final Provider<InterestApiDataSource> interestApiProvider;

  public UpdateMyInterestsUseCase_Factory(Provider<InterestApiDataSource> interestApiProvider) {
    this.interestApiProvider = interestApiProvider;
  }

  @Override
  public UpdateMyInterestsUseCase get() {
    // A new use case is made on every call; only the data source it wraps can be shared, and only
    // if its provider returns a shared instance.
    return newInstance(interestApiProvider.get());
  }

  public static UpdateMyInterestsUseCase_Factory create(
      Provider<InterestApiDataSource> interestApiProvider) {
    return new UpdateMyInterestsUseCase_Factory(interestApiProvider);
  }

  public static UpdateMyInterestsUseCase newInstance(InterestApiDataSource interestApi) {
    return new UpdateMyInterestsUseCase(interestApi);
  }
}
