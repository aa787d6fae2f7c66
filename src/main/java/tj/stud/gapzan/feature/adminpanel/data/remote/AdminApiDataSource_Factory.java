package tj.stud.gapzan.feature.adminpanel.data.remote;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdminApiDataSource_Factory implements Factory<AdminApiDataSource> {
  private final Provider<GalsaDex> galsaDexProvider;

  public AdminApiDataSource_Factory(Provider<GalsaDex> galsaDexProvider) {
    this.galsaDexProvider = galsaDexProvider;
  }

  @Override
  public AdminApiDataSource get() {
    // GalsaDex is fetched on every get(). Whether it is shared depends on how its provider is
    // bound, not on this factory.
    return newInstance(galsaDexProvider.get());
  }

  public static AdminApiDataSource_Factory create(Provider<GalsaDex> galsaDexProvider) {
    return new AdminApiDataSource_Factory(galsaDexProvider);
  }

  public static AdminApiDataSource newInstance(GalsaDex galsaDex) {
    return new AdminApiDataSource(galsaDex);
  }
}
