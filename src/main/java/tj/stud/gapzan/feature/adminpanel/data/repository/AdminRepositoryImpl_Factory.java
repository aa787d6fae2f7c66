/*
 * Assembles AdminRepositoryImpl from an AdminApiDataSource and a GapZanAnalyticsLogger. Both
 * providers are stored when the factory is built and resolved only inside get(), so each
 * repository receives whatever those providers return at that moment. newInstance is the shared
 * construction path and can also be called directly with ready objects.
 */
package tj.stud.gapzan.feature.adminpanel.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.adminpanel.data.analytics.GapZanAnalyticsLogger;
import tj.stud.gapzan.feature.adminpanel.data.remote.AdminApiDataSource;

public final class AdminRepositoryImpl_Factory implements Factory<AdminRepositoryImpl> {
  private final Provider<AdminApiDataSource> apiProvider;

  private final Provider<GapZanAnalyticsLogger> analyticsLoggerProvider;

  public AdminRepositoryImpl_Factory(Provider<AdminApiDataSource> apiProvider,
      Provider<GapZanAnalyticsLogger> analyticsLoggerProvider) {
    this.apiProvider = apiProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public AdminRepositoryImpl get() {
    // The API source is resolved before the logger, matching newInstance's parameter order, which
    // is in turn AdminRepositoryImpl's constructor order.
    return newInstance(apiProvider.get(), analyticsLoggerProvider.get());
  }

  public static AdminRepositoryImpl_Factory create(Provider<AdminApiDataSource> apiProvider,
      Provider<GapZanAnalyticsLogger> analyticsLoggerProvider) {
    return new AdminRepositoryImpl_Factory(apiProvider, analyticsLoggerProvider);
  }

  public static AdminRepositoryImpl newInstance(AdminApiDataSource api,
      GapZanAnalyticsLogger analyticsLogger) {
    return new AdminRepositoryImpl(api, analyticsLogger);
  }
}
