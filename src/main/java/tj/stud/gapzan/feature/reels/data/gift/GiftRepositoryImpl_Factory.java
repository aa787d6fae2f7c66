/*
 * Builds GiftRepositoryImpl objects for dependency injection through its no-argument constructor.
 */
package tj.stud.gapzan.feature.reels.data.gift;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class GiftRepositoryImpl_Factory implements Factory<GiftRepositoryImpl> {
  @Override
  public GiftRepositoryImpl get() {
    return newInstance();
  }

  // Always returns the same factory, since it has no fields and nothing to vary.
  public static GiftRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  // Makes a fresh repository on every call; the factory itself caches nothing.
  public static GiftRepositoryImpl newInstance() {
    return new GiftRepositoryImpl();
  }

  private static final class InstanceHolder {
    static final GiftRepositoryImpl_Factory INSTANCE = new GiftRepositoryImpl_Factory();
  }
}
