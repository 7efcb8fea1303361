package androidx.navigation.common;

public final class R {
  private R() {}

  public static final class attr {
    public static int action = 0x7f030000;

    public static int argType = 0x7f030002;

    public static int destination = 0x7f030011;

    public static int enterAnim = 0x7f030012;

    public static int exitAnim = 0x7f030013;

    public static int launchSingleTop = 0x7f030026;

    public static int mimeType = 0x7f030028;

    public static int nullable = 0x7f03002b;

    public static int popEnterAnim = 0x7f03002c;

    public static int popExitAnim = 0x7f03002d;

    public static int popUpTo = 0x7f03002e;

    public static int popUpToInclusive = 0x7f03002f;

    public static int popUpToSaveState = 0x7f030030;

    public static int restoreState = 0x7f030034;

    public static int route = 0x7f030036;

    public static int startDestination = 0x7f03003b;

    public static int uri = 0x7f03003e;

    private attr() {}
  }

  public static final class styleable {
    public static int NavAction_android_id = 0;

    public static int NavAction_destination = 1;

    public static int NavAction_enterAnim = 2;

    public static int NavAction_exitAnim = 3;

    public static int NavAction_launchSingleTop = 4;

    public static int NavAction_popEnterAnim = 5;

    public static int NavAction_popExitAnim = 6;

    public static int NavAction_popUpTo = 7;

    public static int NavAction_popUpToInclusive = 8;

    public static int NavAction_popUpToSaveState = 9;

    public static int NavAction_restoreState = 10;

    public static int NavArgument_android_defaultValue = 1;

    public static int NavArgument_android_name = 0;

    public static int NavArgument_argType = 2;

    public static int NavArgument_nullable = 3;

    public static int NavDeepLink_action = 1;

    public static int NavDeepLink_android_autoVerify = 0;

    public static int NavDeepLink_mimeType = 2;

    public static int NavDeepLink_uri = 3;

    public static int NavGraphNavigator_startDestination = 0;

    public static int Navigator_android_id = 1;

    public static int Navigator_android_label = 0;

    public static int Navigator_route = 2;

    public static int[] NavAction = new int[] {
      0x010100d0,
      0x7f030011,
      0x7f030012,
      0x7f030013,
      0x7f030026,
      0x7f03002c,
      0x7f03002d,
      0x7f03002e,
      0x7f03002f,
      0x7f030030,
      0x7f030034
    };

    public static int[] NavArgument = new int[] {
      0x01010003,
      0x010101ed,
      0x7f030002,
      0x7f03002b
    };

    public static int[] NavDeepLink = new int[] {
      0x010104ee,
      0x7f030000,
      0x7f030028,
      0x7f03003e
    };

    public static int[] NavGraphNavigator = new int[] {
      0x7f03003b
    };

    public static int[] Navigator = new int[] {
      0x01010001,
      0x010100d0,
      0x7f030036
    };

    private styleable() {}
  }
}
