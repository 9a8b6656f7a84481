/*
 * Holds release build constants for the library: debugging is off, there is no flavor, the version
 * code is -1 and the version name is empty.
 */
package talvofen;

public final class TalvoFenBuildConfig {
  /**
   * As a constant expression this is inlined into callers, so their if (DEBUG) blocks compile
   * away.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.facebook.talvofen";
  /**
   * @deprecated Use LIBRARY_PACKAGE_NAME, which has the same value.
   */
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.facebook.talvofen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
