package tj.stud.gapzan.core.data;

/** Generated-style Android resource identifiers. */
public final class R {
  private R() {}
}
