/*
 * Supplies ModerationQueue from the module companion's provider method through one shared factory
 * that needs no dependencies.
 */
package tj.stud.gapzan.feature.moderation.content.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tj.stud.gapzan.feature.moderation.content.queue.ModerationQueue;

public final class ContentModerationModule_Companion_ProvideModerationQueueFactory implements Factory<ModerationQueue> {
  @Override
  public ModerationQueue get() {
    return provideModerationQueue();
  }

  public static ContentModerationModule_Companion_ProvideModerationQueueFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ModerationQueue provideModerationQueue() {
    // A null queue from the provider method causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ContentModerationModule.Companion.provideModerationQueue());
  }

  /**
   * Lazily initialised holder, so create() returns the same factory on every call.
   */
  private static final class InstanceHolder {
    static final ContentModerationModule_Companion_ProvideModerationQueueFactory INSTANCE = new ContentModerationModule_Companion_ProvideModerationQueueFactory();
  }
}
