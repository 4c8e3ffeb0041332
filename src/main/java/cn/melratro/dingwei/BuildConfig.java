package cn.melratro.dingwei;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.melratro.dingwei";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 57;
  public static final String VERSION_NAME = "5.5";
}
