package au.com.veltelor.android.babyfeeding.client.android.wearable;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "au.com.veltelor.android.babyfeeding.client.android.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 293;
  public static final String VERSION_NAME = "25.2.7";
}
