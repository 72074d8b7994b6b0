package com.eltator.ljzcflbzbmb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jiyue.wzzjly.lymb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wzzjly";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.0.22";
  public static final String APP_DESC = "使用19568游戏参数新增主服平台，将序号2的3个渠道混进该主服渠道。或把序号2中的某个渠道设置为主服，其余2个渠道设为混服";
  public static final String BuildTime = "2025-12-30 14:45:01";
  public static final String AppName = "Android";
  public static final String BuglyId = "YOUR_BUGLY_APP_ID";
}
