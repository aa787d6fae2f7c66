package tj.stud.gapzan.core.network;

public final class R {

    private R() {
    }
}
