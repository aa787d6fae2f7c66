/*
 * Supplies the ConversationDao by resolving the GapZanDatabase from its provider and passing it to
 * GapZanDatabaseModule.provideConversationDao. A null DAO causes an exception. No database or DAO
 * is cached here, so each get() repeats both steps.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.local.GapZanDatabase;
import tj.stud.gapzan.core.data.local.dao.ConversationDao;

public final class GapZanDatabaseModule_ProvideConversationDaoFactory implements Factory<ConversationDao> {
  private final Provider<GapZanDatabase> dbProvider;

  public GapZanDatabaseModule_ProvideConversationDaoFactory(Provider<GapZanDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ConversationDao get() {
    return provideConversationDao(dbProvider.get());
  }

  public static GapZanDatabaseModule_ProvideConversationDaoFactory create(
      Provider<GapZanDatabase> dbProvider) {
    return new GapZanDatabaseModule_ProvideConversationDaoFactory(dbProvider);
  }

  public static ConversationDao provideConversationDao(GapZanDatabase db) {
    // The null check keeps a missing DAO from silently reaching any code that needs conversations.
    return Preconditions.checkNotNullFromProvides(GapZanDatabaseModule.INSTANCE.provideConversationDao(db));
  }
}
