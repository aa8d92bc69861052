/*
 * Holds the string keys used as JSON field names for tracking events, plus a debug flag and
 * version constants. The keys are constants inside annotation types, which makes them implicitly
 * public static final strings. getEventsArray lists one of those types through reflection, so
 * callers get its values as an array without keeping a hand-written list. Some keys, such as
 * act_page, event_name and refer, appear with the same value in more than one type.
 */
package com.lannevel.stat.boxtracker.constants;

import java.lang.reflect.Field;

public class StaticsConfig {

    /**
     * Left non-final so it can be reassigned while the app runs, unlike the version constants
     * below.
     */
    public static boolean DEBUG = true;

    public static final String SDK_VERSION_NAME = "1.0.0";
    public static final int SDK_VERSION_CODE = 1;


    /**
     * Fixed JSON keys; the payload builder, for example, writes system_time at the top level and
     * event_name, act_page, refer, session_id, event_id and timestamp inside each event.
     */
    static public @interface TrackerEventHardCodeParams {
        static String MAC_ADDR = "mac_addr";
        static String WIFI_MAC_ADDR = "wifi_mac_addr";

        static String CHANNEL_NAME = "channel_name"; // 渠道名
        static String DEVICE_ID = "device_id";  // 设备ID
        static String PHONE_BRAND = "phone_brand"; // xiaomi 手机品牌
        static String PHONE_MANUFACTURER = "phone_manufacturer"; //xiaomi  手机硬件制造商
        static String SYSTEM_VERSION = "system_version"; // Android 版本
        static String PHONE_MODEL = "phone_model"; // 小米10
        static String IMEI = "imei";

        static String OPERATOR = "operator"; // 运营商 中国电信
        static String NETWORK = "network"; // 网络类型
        static String ANDROID_ID = "android_id";
        static String DEVICE_SERIAL = "device_serial";
        static String DISPLAY_METRICS = "display_metrics";

        static String SYSTEM_TIME = "system_time"; // 当前系统时间
        static String VERSION_NAME = "version_name"; // 版本名
        static String MODE = "mode";
        static String REPORT_ID = "report_id";
        static String EVENT_NAME = "event_name"; // 事件名
        static String REFER = "refer"; //进入当前页面前的上一页面的ID
        static String ACT_PAGE = "act_page"; // 当前页面的ID
        static String SESSION_ID = "session_id"; // 会话ID
        static String EVENT_ID = "event_id"; // 事件ID

        static String CPU_CORE_NUM = "cpu_core_num"; // cpu核数
        static String CPU_INFO = "cpu_info"; // CPU信息

        static String TOTAL_RAM = "total_ram"; // 总ram
        static String REMAIN_CAPACITY = "remain_capacity";  // 存储空间剩余容量
        static String TOTAL_CAPACITY = "total_capacity"; // 总容量
        static String APPBOX_USE_CAPACITY = "appbox_use_capacity"; // 已使用容量

        static String TIMESTAMP = "timestamp";
        /**
         * Top-level key under which the payload builder stores the JSON array of built events.
         */
        static String EVENTS_ARRAY_KEY = "events";
    }

    /**
     * 每个事件都会带上的可变参数，getEventsArray 通过反射读取这里的取值
     */
    static public @interface TrackerEventAlteringParams {
        static String ACT_ITEM = "act_item";
        static String ACT_ITEMINDEX = "act_itemindex";
        static String ACT_MODULE = "act_module";
        static String ACT_PAGE = "act_page";
        static String EVENT_NAME = "event_name";
        static String INSIDE_INSTALL = "inside_install";
        /**
         * The one key that buildPayload fills with the host package name rather than an empty
         * string when an event lacks it, provided it is listed in requiredKeys.
         */
        static String PACKAGE_NAME = "package_name";
        static String REFER = "refer";
        static String TG_I = "tg_i";
        static String TG_ID = "tg_id";
        static String TG_STA = "tg_sta";
        static String TO_MODULE = "to_module";
        static String TO_PAGE = "to_page";
        static String USER_ID = "user_id";
    }

    /**
     * Class.forName needs the binary name, with '$' for a nested type. Renaming or moving
     * TrackerEventAlteringParams without updating this string makes the lookup throw, and the
     * method then returns null.
     */
    public static String[] getEventsArray(){
        String[] eventsArray = null;
        try {
            Field[] fields = Class.forName("com.lannevel.stat.boxtracker.constants.StaticsConfig$TrackerEventAlteringParams").getDeclaredFields();
            eventsArray = new String[fields.length];
            for(int i = 0; i < fields.length; i++){
                // get(null) works because annotation-type fields are implicitly static; for
                // example, the ACT_ITEM field yields "act_item".
                eventsArray[i] = fields[i].get(null).toString();
            }
            return eventsArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 读取中途失败时返回已填充部分的数组
        return eventsArray;
    }



    /**
     * Keys for a separate game-tracking payload. CHANNEL_NAME, DEVICE_ID, SYSTEM_VERSION and
     * USER_ID share their values with same-named fields above, and several keys here use
     * camelCase, such as screenWidth.
     */
    static public @interface GameTrackerEventHardCodeParams {
        static String PLATFORM_NAME = "platform_name"; // 平台名
        static String CHANNEL_NAME = "channel_name"; // 渠道名
        static String BRAND = "brand";
        static String MODEL = "model";
        static String APP_ID = "app_id"; // 游戏唯一标识
        static String OPEN_ID = "open_id"; // 用户在该游戏下的唯一标识
        static String NICK_NAME = "nick_name";
        static String  AVATAR= "avatar";
        static String  GENDER= "gender";
        static String USER_ID = "user_id"; // 应用内用户唯一标识
        static String PROVINCE = "province";
        static String CITY = "city";
        static String COUNTRY = "country";
        static String  NETWORK_TYPE= "network_type";
        static String LAUNCH_ID = "launch_id";
        static String PIXELRATIO = "pixelRatio";
        static String SCREENWIDTH = "screenWidth";
        static String SCREENHEIGHT = "screenHeight";
        static String WINDOWWIDTH = "windowWidth";
        static String WINDOWHEIGHT = "windowHeight";
        static String BATTERYLEVEL = "batteryLevel";
        static String DEVICE_ID = "device_id"; // 设备唯一标识
        static String SYSTEM_VERSION = "system_version"; //系统版本
        static String SDKVERSION = "SDKVersion";
        static String LQ_TOKEN_ID = "lq_token_id";
        static String ROOM_ID = "room_id"; // 房间 id
        static String GAME_ID = "game_id"; // 游戏 id
        static String GAME_NAME = "game_name"; // 游戏 名称
    }


}
