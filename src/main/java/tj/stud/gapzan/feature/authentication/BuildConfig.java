package tj.stud.gapzan.feature.authentication;

/**
 * Build configuration for :feature:authentication.
 */
public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String BUILD_TYPE = "debug";

    public static final String LIBRARY_PACKAGE_NAME = "tj.stud.gapzan.feature.authentication";

    public static final boolean SKIP_EMAIL_VERIFICATION = true;
}
