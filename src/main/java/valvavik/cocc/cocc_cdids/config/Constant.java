/*
 * Gathers app-wide settings as interface constants: server URLs built from BASE_URL, preference
 * file and key names, display labels, an icon table and a JSON station list. Three static methods
 * let system properties move the HTTP server, the MQTT broker and the SDK key without editing
 * these values. The URL constants themselves are fixed when the interface is initialised, so only
 * an address passed through server() follows metro.server.
 */
package valvavik.cocc.cocc_cdids.config;

import valvavik.cocc.cocc_cdids.R;

import java.io.File;

/**
 * Fields of an interface are implicitly public, static and final, so each is read as
 * Constant.NAME, and the static methods are called the same way.
 */
public interface Constant {

    int APPDownLoadeNotificationID  = 1;

    /**
     * The one setting that moves every server of the app to another host: the system property
     * metro.server (for example http://127.0.0.1:8080/). The address keeps its path; unset, it is
     * returned as it is.
     */
    static String server(String url) {
        // An absent property yields the empty default, which leaves url untouched; a property
        // explicitly set to the empty string is treated the same way.
        String base = System.getProperty("metro.server", "");
        // The regex removes the lowercase scheme, the host with any port, and one following slash,
        // and base takes their place after gaining a trailing slash if it lacks one. For example,
        // BASE_URL + "file/download/" keeps "file/download/" right after base. A url without a
        // lowercase scheme prefix comes back unchanged. replaceFirst reads $ and \ in the
        // replacement specially, so base must not contain them.
        return base.isEmpty() ? url : url.replaceFirst("^[a-z]+://[^/]+/?", base.endsWith("/") ? base : base + "/");
    }

    /**
     * The MQTT broker's address: the system property metro.mqtt (for example tcp://127.0.0.1:1883)
     * where it is set, else uri.
     */
    static String broker(String uri) {
        // Unlike server(), a property set to the empty string is returned as the empty string
        // rather than falling back to uri.
        return System.getProperty("metro.mqtt", uri);
    }

    /**
     * The public key of the ride-code SDK's platform (the server that setIPAddress names): the system
     * property metro.sdkkey (Base64 X.509 RSA key) where it is set, else key.
     */
    static String sdkKey(String key) {
        return System.getProperty("metro.sdkkey", key);
    }

    String Project                  = "";
    /**
     * DOWNLOAD, HOST and the facility article URLs are built from BASE_URL by plain concatenation
     * at initialisation, so metro.server never alters those strings themselves.
     */
    String BASE_URL                 = "http://transit-app.example:10080/";
    String MqttHost                 = "tcp://172.16.1.200:60613";

    /**
     * With Project empty this evaluates to "SharedPreferences"; a non-empty Project would prefix
     * only this one name.
     */
    String SharedPreferencesName                = Project + "SharedPreferences";
    String SharedLinesInfo                      = "LinesInfo";
    String AtsStationPreferenceName             = "AtsStation";
    String SerializPreferenceName               = "Serializ";
    String QuerySectionDistTime                 = "QuerySectionDistTime";
    String TimeFlPreferenceName                 = "TimeFlPreference";
    String FirstLoadingShareName                =  "FirstLoadingShareName";
    /**
     * Ten icon ids in order. Positions 5, 6, 8 and 9 (counting from 1) repeat icon_line_1, so only
     * positions 1, 2, 3, 4, 7 and 10 have icons of their own.
     */
    int[] LineIcon ={
            R.mipmap.icon_line_1,
            R.mipmap.icon_line_2,
            R.mipmap.icon_line_3,
            R.mipmap.icon_line_4,
            R.mipmap.icon_line_1,
            R.mipmap.icon_line_1,
            R.mipmap.icon_line_7,
            R.mipmap.icon_line_1,
            R.mipmap.icon_line_1,
            R.mipmap.icon_line_10};




    String DOWNLOAD                 = BASE_URL + "file/download/";
    String FunctionPreferenceName   = "Function";
    String SharedPreferencesServiceNetWork      = "SharedPreferencesServiceNetWork";
    String FunctionList             = "FunctionList";
    /**
     * Only a path with no host, unlike DOWNLOAD, so whoever reads it must prefix a base.
     */
    String Station_3D               = "file/getimage/3DPhoto/";
    String HOST = BASE_URL;


    /**
     * File.separator is the platform's directory separator, so the value is built from that
     * character around "downloade" and "update.apk".
     */
    String  APPDownLoadeLocation     = File.separator + "downloade" + File.separator + "update.apk";




    String MQTT_SWITCH                          = "mqtt_switch";
    String MQTT_SWITCH_KEY                      = "mqtt_switch_key";





    String STATIONCOLLECTION         = "stationCollection";
    String STATIONCOLLECTIONTAG      = "stationCollectionTag";

    /**
     * These hold Chinese display text, while the SUMMARY_ entries below are ASCII identifiers.
     */
    String SIGN                      = "签到";
    String EQUIPMENT_REPAIR          = "设备报修";
    String CODE_TICKET               = "二维码乘车";
    String BUYTICKET                 = "购买票卡";
    String GIFTID                    = "giftId";
    String GIFTINFO                  = "giftInfo";

    String SUMMARY_RECOMMEND = "recommend" ;
    String SUMMARY_SIGNIN           = "signin";
    String SUMMARY_REPAIR           = "equipment_repair";
    String SUMMARY_RIDE             = "qr_ride";
    String SUMMARY_TICKET           ="buy_ticket";
    String SUMMARY_REGIST           = "register";



    /**
     * The facility URLs differ only in their colId query value; ticket_introduction uses the
     * api/article/image/list path instead of api/article/list.
     */
    String disabled_facility        = BASE_URL+"api/article/list?colId=disabled_facility";
    String safety_facility          = BASE_URL+"api/article/list?colId=safety_facility";
    String service_facility         = BASE_URL+"api/article/list?colId=service_facility";
    String oriented_facility        = BASE_URL+"api/article/list?colId=oriented_facility";
    String ticket_introduction      = BASE_URL+"api/article/image/list?colId=ticket_introduction";


    String GIFT_EXCHANGE                        ="gift_exchange";

    String StationInfoUpdateTime                = "StationInfoUpdateTime";
    String IsStaionInfoUpdate                   = "IsStaionInfoUpdate";

    String HistoryPathQuery                     = "HistoryPathQuery";


    String ALLEQUIPMENT                         = "allEquipment";
    String ACTIVITY_LEVEL                       ="activity_level";
    String AUTOTICKETVENDOR                      = "自动售票机";
    String AUTOTICKETCHECKER                     = "自动检票机";
    String ACCESSIBLEELEVATOR                    = "电梯";
    String AUTOESCALATOR                         = "自动扶梯";
    String VEHICLEDISPLAYSCREEN                  = "车载显示屏";


    String UserId                            ="UserId"   ;

    String Token_Key                        = "Token_Key";


    String LoginTime                        ="LoginTime";
    String ModifyName                       ="modifyName";
    String PassWord                         = "PassWord";

    String isFirst                           ="isFirst";
    String REFRESH_POINT = "refresh_point";

    String ALLSTATIONEQUIPMENT          = "allstationequipment";
    String QUERYOPERAINFO               = "queryOperatInfo";


    /**
     * A JSON object whose list array has ten entries of stationName and picNum. Nine entries carry
     * picNum 4, and the 火车南站 entry carries 3.
     */
    String  ImportantStationNum        = "{\"list\":[{\"stationName\":\"中医大省医院\",\"picNum\":4}," +
            "{\"stationName\":\"市二医院\",\"picNum\":4}," +
            "{\"stationName\":\"文化宫\",\"picNum\":4}," +
            "{\"stationName\":\"骡马市\",\"picNum\":4}," +
            "{\"stationName\":\"槐树店\",\"picNum\":4}," +
            "{\"stationName\":\"火车北站\",\"picNum\":4}," +
            "{\"stationName\":\"火车南站\",\"picNum\":3}," +
            "{\"stationName\":\"太平园\",\"picNum\":4}," +
            "{\"stationName\":\"驷马桥\",\"picNum\":4}," +
            "{\"stationName\":\"天府广场\",\"picNum\":4}]}";

}
