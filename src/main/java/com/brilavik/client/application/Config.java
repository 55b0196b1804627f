package com.brilavik.client.application;

public class Config {
    public static boolean IS_DEBUG = true;

    public static boolean IS_CATCH = true;
    // 版本开局true是线上,false是测试
    private static boolean IS_RELEAS = true;


    /**
     * These values are computed once, when the class loads. When the JVM system property
     * "brilavik.server" is set (host:port, e.g. "127.0.0.1:8080" for the stand-in in stubs/server),
     * every address below derives from it (websockets at /ws/send and /ws/look); otherwise the
     * IS_RELEAS field declared above picks them. Changing either at runtime changes none of them.
     */
    private static final String SERVER = System.getProperty("brilavik.server");
    private static final String SERVER_HTTP = "http://" + SERVER;

    public static final String BASEURL = SERVER != null ? SERVER_HTTP + "/" : IS_RELEAS ? "https://api.localmall.example/" : "http://192.168.1.80/";

    public static final String MALL_FRAGMENT_HOME = SERVER != null ? SERVER_HTTP + "/AppHome/" : IS_RELEAS ?
            "https://m.localmall.example/AppHome/" :
            "http://192.168.1.72/AppHome/";

    public static final String H5_BASE_URL = SERVER != null ? SERVER_HTTP + "/AppHome/" : IS_RELEAS ?
            "https://m.localmall.example/AppHome/" :
            "http://192.168.1.72/AppHome/";

    public static final String SEND_PACKAGE_LONG = SERVER != null ? "ws://" + SERVER + "/ws/send" : IS_RELEAS ?
            "ws://ws.localmall.example:8082" :
            "ws://192.168.1.80:8082";
    public static final String LOOK_PACKAGE_LONG = SERVER != null ? "ws://" + SERVER + "/ws/look" : IS_RELEAS ?
            "ws://ws.localmall.example:8081" :
            "ws://192.168.1.80:8081";

    public static final String SHARE_GOODS_DETAIL = SERVER != null ? SERVER_HTTP + "/y/shopGoodsDetail" : IS_RELEAS ?
            "https://m.localmall.example/y/shopGoodsDetail" :
            "http://192.168.1.72:81/y/shopGoodsDetail";
    public static final String SHARE_WERLFARE = SERVER != null ? SERVER_HTTP + "/x/commonwealDetail" : IS_RELEAS ?
            "https://m.localmall.example/x/commonwealDetail" :
            "http://192.168.1.72:81/x/commonwealDetail";
      public static final String SHARE_DISCOUNT_HB = SERVER != null ? SERVER_HTTP + "/x/redShare" : IS_RELEAS ?"https://m.localmall.example/x/redShare":
            "http://192.168.1.72:81/x/redShare";

    /**
     * Each page URL is H5_BASE_URL plus a file name. The base already ends with "/", so no
     * separator is added between them.
     */
    public static final String H5_ACTIVITY_INFO = H5_BASE_URL + "activityInform.html";
    public static final String H5_ABOUT_US = H5_BASE_URL + "aboutUs.html";
    public static final String H5_COMMON_PROBLEMS = H5_BASE_URL + "commonProblems.html";
    public static final String H5_TEAM_WORK = H5_BASE_URL + "teamwork.html";
    public static final String H5_PROTOCOL_EXPLAIN = H5_BASE_URL + "protocolExplain.html";
    public static final String H5_GRADLE = H5_BASE_URL + "grade.html";
    public static final String H5_CAPITAL_EXPLAIN = H5_BASE_URL + "helpwork/capitalExplain.html";
    public static final String H5_ZTJL = H5_BASE_URL + "queueupExplain.html";


    public static final int BLUETOOTH_CODE = 100;//打开蓝牙的请求码

    /**
     * This is an in-memory copy of the saved token. It stays "" until UserInfo.saveToken or
     * UserInfo.getToken runs.
     */
    static String TOKEN = "";

    public static final String API_OK = "success";


    /**
     * Keep these request codes distinct from each other and from the other codes in this class, so
     * a result callback can tell the requests apart.
     */
    public static final int LOCATION_PERMISSION_CODE = 0; // 定位的权限
    public static final int READ_CONTACTS_CODE = 2; // 读通信录的权限
    public static final int CONTECT_CODE = 3; // 启动通信录的请求码
    public static final int PHOTO_CODE = 4; // 打开相册的请求码
    public static final int CAMERA_CODE = 10010; // 拿相机权限的请求码
    public static final int STORAFE_CODE = 10011; // 拿读写SD卡权限的请求码
    public static final int RECORD_AUDIO_PERMISSION_CODE = 5;

    // 省
    public static String PROVICE = "河南省";
    // 市
    public static String CITY = "周口市";
    // 县
    public static String DISTRICT = "西华县";
    // 测试图片地址
    public static final String TEST_IMG = "http://img.qinxue.com/tutorials/0/212-big.jpg";

    public static String ADDRESS = "";

    /**
     * This default is overwritten by the first successful location fix in SplashPresenter.
     */
    public static String ADCODE = "411622";
    /**
     * This stays empty until the first fix. SplashPresenter then compares every later adcode
     * against it.
     */
    public static String RED_ADCODE = "";

    /**
     * The adcode the help-service orders are placed under. Nothing reassigns it, so it stays the
     * default region of ADCODE.
     */
    public static String SER_ADCODE = "411622";

    public static final int DOMESTIVHELPACTIVITY_PHOTOCODE = 1001;

    /**
     * These hold the latest fix and are rewritten on every successful location callback.
     */
    public static Double LONGITUDE = 0.0;
    public static Double LATITUDE = 0.0;

    /**
     * These snapshot the first fix only and are not updated by later callbacks.
     */
    public static double RED_LATITUDE = 0.0, RED_LONGITUDE = 0.0;


    /**
     * An empty operationId means none has been fetched yet. SplashPresenter requests one on every
     * fix while it is empty. chooseoperationId is filled from operationId only if it is still
     * empty.
     */
    public static String operationId = ""; //运营中心ID
    public static String chooseoperationId = ""; //选中运营中心ID
    //定义网络状态
    public static final Integer WIFI_OK = 0;
    public static final Integer WIFI_NO = 1;
    public static final Integer MOBILE_OK = 2;
    public static final Integer MOBILE_NO = 3;
    public static final Integer NO_CONNECT = 4;

    //是否是即时配送
    public static boolean IS_AT_WILL = false;


    public static boolean CHANGE_ADCODE = false;


    /**
     * 支付订单编号类型
     */
    public static String PAY_ODER = "0";   // 支付订单
    public static String PAY_RECHARGE = "1";   // 余额充值
    public static String PAY_REDPACKAGE = "2";   // 充值红包
    public static String PAY_SERVICE = "3";  //服务订单


    public static boolean LONG_SOCKET_SEND_RED_PACKAGE_IS_OPEN = false;

    /**
     * This continues the payment type codes after "3".
     */
    public static String O2O_ODER = "4"; //生活缴费订单

    public static String CARRIER = "";

    // 阿里云OSS: endpoint and bucket the pictures are uploaded to
    public static final String OSS_BUCKET_HOST_ID = SERVER != null ? SERVER_HTTP : "https://oss.localmall.example";
    public static final String OSS_BUCKET = "localmall";
    // With brilavik.server set, where uploaded pictures are shown from (endpoint/bucket/key); null otherwise
    public static final String OSS_IMG_URL = SERVER != null ? OSS_BUCKET_HOST_ID + "/" + OSS_BUCKET + "/" : null;
}
