package tj.stud.gapzan.core.domain;

public final class R {

    private R() {
    }
}
