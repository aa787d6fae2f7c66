/*
 * Supplies CreatePromotionUseCase objects to Dagger, each built around the
 * BusinessPromotionRepository that the held provider returns. create wraps the provider once; get
 * resolves it on every call and passes the result to newInstance.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository;

public final class CreatePromotionUseCase_Factory implements Factory<CreatePromotionUseCase> {
  private final Provider<BusinessPromotionRepository> repoProvider;

  public CreatePromotionUseCase_Factory(Provider<BusinessPromotionRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CreatePromotionUseCase get() {
    // Nothing is cached here, so every get yields a new use case.
    return newInstance(repoProvider.get());
  }

  public static CreatePromotionUseCase_Factory create(
      Provider<BusinessPromotionRepository> repoProvider) {
    return new CreatePromotionUseCase_Factory(repoProvider);
  }

  public static CreatePromotionUseCase newInstance(BusinessPromotionRepository repo) {
    return new CreatePromotionUseCase(repo);
  }
}
