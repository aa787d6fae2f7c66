/*
 * Supplies ModerationConfig from the module companion's provider method through one shared factory
 * that needs no dependencies.
 */
package tj.stud.gapzan.feature.moderation.content.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig;

public final class ContentModerationModule_Companion_ProvideModerationConfigFactory implements Factory<ModerationConfig> {
  @Override
  public ModerationConfig get() {
    return provideModerationConfig();
  }

  public static ContentModerationModule_Companion_ProvideModerationConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ModerationConfig provideModerationConfig() {
    // Throws NullPointerException if the provider method returns null, because the binding is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(ContentModerationModule.Companion.provideModerationConfig());
  }

  /**
   * Initialised on first access, so create() always returns this same instance.
   */
  private static final class InstanceHolder {
    static final ContentModerationModule_Companion_ProvideModerationConfigFactory INSTANCE = new ContentModerationModule_Companion_ProvideModerationConfigFactory();
  }
}
