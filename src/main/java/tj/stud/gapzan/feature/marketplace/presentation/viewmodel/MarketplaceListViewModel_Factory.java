/*
 * Builds MarketplaceListViewModel instances from a UserFacingErrorFormatter and three listing use
 * cases: discover, my listings and search. The four providers are kept from construction or from
 * create. Each get call resolves them in that order and passes them to newInstance, which invokes
 * the view model constructor. No instance is cached here, so every call produces a new view model
 * with freshly provided dependencies.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetDiscoverListingsUseCase;
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetMyListingsUseCase;
import tj.stud.gapzan.feature.marketplace.domain.usecase.SearchListingsUseCase;

public final class MarketplaceListViewModel_Factory implements Factory<MarketplaceListViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The three use case providers are held separately, so each one is resolved independently on
   * every get call.
   */
  private final Provider<GetDiscoverListingsUseCase> getDiscoverListingsUseCaseProvider;

  private final Provider<GetMyListingsUseCase> getMyListingsUseCaseProvider;

  private final Provider<SearchListingsUseCase> searchListingsUseCaseProvider;

  /**
   * Fields and parameters follow the constructor's order of formatter, discover, my listings,
   * search. The same order must hold in get, create and newInstance.
   */
  public MarketplaceListViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetDiscoverListingsUseCase> getDiscoverListingsUseCaseProvider,
      Provider<GetMyListingsUseCase> getMyListingsUseCaseProvider,
      Provider<SearchListingsUseCase> searchListingsUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getDiscoverListingsUseCaseProvider = getDiscoverListingsUseCaseProvider;
    this.getMyListingsUseCaseProvider = getMyListingsUseCaseProvider;
    this.searchListingsUseCaseProvider = searchListingsUseCaseProvider;
  }

  @Override
  public MarketplaceListViewModel get() {
    // Arguments are evaluated left to right, so the error formatter is obtained first and the
    // search use case last. Any exception from a provider stops construction before the view model
    // exists.
    return newInstance(errorFormatterProvider.get(), getDiscoverListingsUseCaseProvider.get(), getMyListingsUseCaseProvider.get(), searchListingsUseCaseProvider.get());
  }

  public static MarketplaceListViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetDiscoverListingsUseCase> getDiscoverListingsUseCaseProvider,
      Provider<GetMyListingsUseCase> getMyListingsUseCaseProvider,
      Provider<SearchListingsUseCase> searchListingsUseCaseProvider) {
    return new MarketplaceListViewModel_Factory(errorFormatterProvider, getDiscoverListingsUseCaseProvider, getMyListingsUseCaseProvider, searchListingsUseCaseProvider);
  }

  /**
   * newInstance holds the only constructor call in this factory. It serves get as well as any
   * caller that already holds the formatter and all three use cases.
   */
  public static MarketplaceListViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetDiscoverListingsUseCase getDiscoverListingsUseCase,
      GetMyListingsUseCase getMyListingsUseCase, SearchListingsUseCase searchListingsUseCase) {
    return new MarketplaceListViewModel(errorFormatter, getDiscoverListingsUseCase, getMyListingsUseCase, searchListingsUseCase);
  }
}
