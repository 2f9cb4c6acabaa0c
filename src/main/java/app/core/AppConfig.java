/*
 * Holds process-wide static settings and session state: endpoints and ports for the API, token and
 * XMPP chat servers, the signed-in user's profile and codes, the app mode, and a downloads path
 * computed once when the class loads. Other code reads and reassigns the mutable fields directly.
 * Only the device token has a setter, and it ignores empty values.
 */
package app.core;

import android.os.Build;
import android.os.Environment;

import com.drasato.gayvideochatfree.Model.UserInfo;

import org.jivesoftware.smack.util.StringUtils;

public class AppConfig {

    /*
     * AppConfig 상수 정의 클래스
     * 앱 관련 값에 대하여 선언
     * 앱 이름, API 서버 정보 및 xmpp 정보 공유
     */

    public enum RequestState {
        REQ, RES_ACCEPT, RES_IGNORE, RECV, ACCEPT, IGNORE;

        private RequestState() {
        }

    }

    public enum Mode {
        DEFAULT, QC, PUBLIC, PRIVATE, GUEST;

        private Mode() {
        }
    }

    /**
     * The port is written into the URL, and tokenUrl uses the same host and port.
     */
    public static String apiBaseUrl = "https://api.chatservice.example:443/api/";
    public static String chatFileDir = null;
    public static String currentUserName = null;
    /**
     * Ports are kept as strings, so callers must parse them before any numeric use.
     */
    public static String securePort = "8443";
    public static String chatPort = "9090";
    public static String chatUrl = "https://chat.chatservice.example";
    public static String fallbackServerUrl = "http://203.0.113.13";
    public static String userId;
    public static String languageCode = null;
    public static String loginType = null;
    public static String deviceToken = null;
    public static String genderCode = null;
    public static UserInfo currentUser = null;
    public static String countryCode = null;
    public static String tokenUrl = "https://api.chatservice.example:443/oauth/token";
    public static String xmppPort = "5222";
    public static String xmppHost = "chat.chatservice.example";


    public static String brandName = "NOVA";
    /**
     * These have no initializer, so they start at 0 until some other code assigns them.
     */
    public static int connectionState;
    public static int pollInterval;
    /**
     * These are read from Build once at class load and stay fixed for the life of the process.
     */
    public static final int androidSdkVersion = Build.VERSION.SDK_INT;
    public final static String deviceProduct = android.os.Build.PRODUCT;

    public static String privacyPolicyUrl = "https://devblog.example/2021/04/privacy-policy.html";

    public static String sessionKey;

    // developer payload sent with each in-app purchase
    public static String billingPayload = "";

    /**
     * The start value -1 lies below any zero-based tab index.
     */
    public static int selectedTab = -1;

    public static Mode mode = Mode.DEFAULT;
    /**
     * Being final, this must be assigned exactly once, which the static block below does. The path
     * ends with "/" so a file name can be appended directly.
     */
    public static final String downloadsPath;

    public static boolean debugMode;

    // blog URL
    public static String blogUrl = "https://devblog.example/";

    public static String userListDbName = "UserList.db";

    //static 초기화 블록
    static {
        // 공용 다운로드 폴더의 경로 가져옴(final 주의)
        downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }

    //디바이스 토큰 전용 SET
    public static void setDeviceToken(String token) {
        // A null or empty token keeps the previous value: setDeviceToken("") leaves deviceToken
        // unchanged.
        if (StringUtils.isNotEmpty(token)) {
            deviceToken = token;
        }
    }


}
