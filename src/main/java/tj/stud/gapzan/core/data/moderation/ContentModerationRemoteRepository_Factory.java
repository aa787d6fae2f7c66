/*
 * Supplies ContentModerationRemoteRepository instances to Dagger. get() pulls a
 * ContentModerationApiDataSource from its provider and passes it to newInstance().
 */
package tj.stud.gapzan.core.data.moderation;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ContentModerationRemoteRepository_Factory implements Factory<ContentModerationRemoteRepository> {
  // Kept unresolved until get(), so building this factory does not build the API data source.
  private final Provider<ContentModerationApiDataSource> apiProvider;

  public ContentModerationRemoteRepository_Factory(
      Provider<ContentModerationApiDataSource> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ContentModerationRemoteRepository get() {
    // Returns a fresh repository on every call, because newInstance always invokes the
    // constructor.
    return newInstance(apiProvider.get());
  }

  public static ContentModerationRemoteRepository_Factory create(
      Provider<ContentModerationApiDataSource> apiProvider) {
    return new ContentModerationRemoteRepository_Factory(apiProvider);
  }

  public static ContentModerationRemoteRepository newInstance(
      ContentModerationApiDataSource api) {
    return new ContentModerationRemoteRepository(api);
  }
}
