/*
 * Supplies the DispatcherProvider by calling the CoreDataModule singleton with no inputs, and
 * rejects a null result. The factory object is one shared instance held in a lazily loaded holder.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider;

public final class CoreDataModule_ProvideDispatcherProviderFactory implements Factory<DispatcherProvider> {
  @Override
  public DispatcherProvider get() {
    return provideDispatcherProvider();
  }

  public static CoreDataModule_ProvideDispatcherProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DispatcherProvider provideDispatcherProvider() {
    // checkNotNullFromProvides throws if the module returns null, so consumers never receive a
    // null dispatcher provider.
    return Preconditions.checkNotNullFromProvides(CoreDataModule.INSTANCE.provideDispatcherProvider());
  }

  private static final class InstanceHolder {
    static final CoreDataModule_ProvideDispatcherProviderFactory INSTANCE = new CoreDataModule_ProvideDispatcherProviderFactory();
  }
}
