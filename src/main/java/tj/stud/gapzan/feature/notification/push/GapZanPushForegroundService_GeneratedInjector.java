/*
 * Declares the hook a Dagger component implements to fill the fields of a
 * GapZanPushForegroundService.
 */
package tj.stud.gapzan.feature.notification.push;

public interface GapZanPushForegroundService_GeneratedInjector {
  void injectGapZanPushForegroundService(GapZanPushForegroundService gapZanPushForegroundService);
}
