/*
 * Builds ContentModerationApiDataSource objects for Dagger: create() wraps a GalsaDex provider,
 * and get() pulls a GalsaDex from it and hands it to newInstance(), which calls the constructor.
 */
package tj.stud.gapzan.core.data.moderation;

import com.galsadex.sdk.GalsaDex;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory for ContentModerationApiDataSource. It holds only a provider, so GalsaDex is
 * not obtained until get() runs.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContentModerationApiDataSource_Factory implements Factory<ContentModerationApiDataSource> {
  private final Provider<GalsaDex> galsaDexProvider;

  public ContentModerationApiDataSource_Factory(Provider<GalsaDex> galsaDexProvider) {
    this.galsaDexProvider = galsaDexProvider;
  }

  @Override
  public ContentModerationApiDataSource get() {
    // Each call constructs a new data source. Whether the same GalsaDex is reused between calls
    // depends on how the provider is bound.
    return newInstance(galsaDexProvider.get());
  }

  public static ContentModerationApiDataSource_Factory create(
      Provider<GalsaDex> galsaDexProvider) {
    return new ContentModerationApiDataSource_Factory(galsaDexProvider);
  }

  // Skips the provider, so a caller that already holds a GalsaDex can build the data source
  // directly.
  public static ContentModerationApiDataSource newInstance(GalsaDex galsaDex) {
    return new ContentModerationApiDataSource(galsaDex);
  }
}
