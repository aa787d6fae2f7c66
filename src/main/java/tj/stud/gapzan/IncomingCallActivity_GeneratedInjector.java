/*
 * Declares one method that injects dependencies into a given IncomingCallActivity.
 */
package tj.stud.gapzan;

public interface IncomingCallActivity_GeneratedInjector {
  void injectIncomingCallActivity(IncomingCallActivity incomingCallActivity);
}
