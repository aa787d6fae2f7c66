/*
 * Holds the class name used by the binds entry's lazy class key, plus a field typed with the view
 * model class.
 */
package tj.stud.gapzan.feature.notification.presentation.viewmodel;

public final class NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.notification.presentation.viewmodel.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
