/*
 * Supplies PagesListViewModel instances to Dagger from four use-case providers: the user's own
 * pages, followed pages, discoverable pages and page search. The constructor or create only stores
 * the providers. Each get resolves all four, in constructor-argument order, and newInstance passes
 * them positionally to the view-model constructor.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.usecase.GetDiscoverPagesUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.GetFollowingPagesUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.GetMyPagesUseCase;
import tj.stud.gapzan.feature.pages.domain.usecase.SearchPagesUseCase;

public final class PagesListViewModel_Factory implements Factory<PagesListViewModel> {
  /**
   * Each field keeps an unresolved provider, so no use case is built until get runs.
   */
  private final Provider<GetMyPagesUseCase> getMyPagesUseCaseProvider;

  private final Provider<GetFollowingPagesUseCase> getFollowingPagesUseCaseProvider;

  private final Provider<GetDiscoverPagesUseCase> getDiscoverPagesUseCaseProvider;

  private final Provider<SearchPagesUseCase> searchPagesUseCaseProvider;

  public PagesListViewModel_Factory(Provider<GetMyPagesUseCase> getMyPagesUseCaseProvider,
      Provider<GetFollowingPagesUseCase> getFollowingPagesUseCaseProvider,
      Provider<GetDiscoverPagesUseCase> getDiscoverPagesUseCaseProvider,
      Provider<SearchPagesUseCase> searchPagesUseCaseProvider) {
    this.getMyPagesUseCaseProvider = getMyPagesUseCaseProvider;
    this.getFollowingPagesUseCaseProvider = getFollowingPagesUseCaseProvider;
    this.getDiscoverPagesUseCaseProvider = getDiscoverPagesUseCaseProvider;
    this.searchPagesUseCaseProvider = searchPagesUseCaseProvider;
  }

  @Override
  public PagesListViewModel get() {
    // A new view model is built on every call. Each use case comes from its provider at that
    // moment, so whether two view models share a use case depends only on the providers.
    return newInstance(getMyPagesUseCaseProvider.get(), getFollowingPagesUseCaseProvider.get(), getDiscoverPagesUseCaseProvider.get(), searchPagesUseCaseProvider.get());
  }

  public static PagesListViewModel_Factory create(
      Provider<GetMyPagesUseCase> getMyPagesUseCaseProvider,
      Provider<GetFollowingPagesUseCase> getFollowingPagesUseCaseProvider,
      Provider<GetDiscoverPagesUseCase> getDiscoverPagesUseCaseProvider,
      Provider<SearchPagesUseCase> searchPagesUseCaseProvider) {
    // This only wraps the four providers, with the same result as calling the public constructor
    // with them in the same order.
    return new PagesListViewModel_Factory(getMyPagesUseCaseProvider, getFollowingPagesUseCaseProvider, getDiscoverPagesUseCaseProvider, searchPagesUseCaseProvider);
  }

  /**
   * This is static, so the view model can be built from concrete use cases without providers. The
   * parameter order must match the PagesListViewModel constructor, because the use cases are
   * passed by position and the four parameters have different types.
   */
  public static PagesListViewModel newInstance(GetMyPagesUseCase getMyPagesUseCase,
      GetFollowingPagesUseCase getFollowingPagesUseCase,
      GetDiscoverPagesUseCase getDiscoverPagesUseCase, SearchPagesUseCase searchPagesUseCase) {
    return new PagesListViewModel(getMyPagesUseCase, getFollowingPagesUseCase, getDiscoverPagesUseCase, searchPagesUseCase);
  }
}
