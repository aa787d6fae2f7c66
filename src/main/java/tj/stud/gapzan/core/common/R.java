package tj.stud.gapzan.core.common;

/** Generated-style Android resource identifiers. */
public final class R {
  private R() {}
}
