/*
 * Compile-time constants that describe this build as a release build, with the debug and
 * test-build flags both false and a log level of 1.
 */
package app;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrino.makers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 145;
  public static final String VERSION_NAME = "1.4.5";
  public static final boolean IS_TEST_BUILD = false;
  public static final int LOG_LEVEL = 1;
}
