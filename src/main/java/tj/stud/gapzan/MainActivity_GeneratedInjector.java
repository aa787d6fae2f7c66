package tj.stud.gapzan;

public interface MainActivity_GeneratedInjector {
  /**
   * Component entry point that fills the injected fields of a MainActivity.
   */
  void injectMainActivity(MainActivity mainActivity);
}
