/*
 * Exposes KeyModule's constant true as a Factory<Boolean>, so the view model's key-set entry can
 * be supplied through Dagger's factory interface.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupsListViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM creates INSTANCE once, on the first create() call, under class-initialization locking,
  // and every later call returns that same object.
  private static final class InstanceHolder {
    static final GroupsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
