/*
 * Declares one method that fills a GapZanApplication's dependencies when called.
 */
package tj.stud.gapzan;

public interface GapZanApplication_GeneratedInjector {
  void injectGapZanApplication(GapZanApplication application);
}
