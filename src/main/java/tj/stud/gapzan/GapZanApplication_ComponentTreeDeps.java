/*
 * Declares an empty final class that holds no fields, methods or state.
 */
package tj.stud.gapzan;

public final class GapZanApplication_ComponentTreeDeps {
}
