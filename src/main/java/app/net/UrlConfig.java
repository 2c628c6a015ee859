/*
 * Holds server addresses. BASE_URL and ALT_BASE_URL are chosen once at class initialisation from
 * the debug flag, and ApiManager reads BASE_URL only when it first builds Retrofit.
 */
package app.net;

import com.blankj.utilcode.util.AppUtils;

public class UrlConfig {
    public static final String SERVER_URL = "http://203.0.113.10:8080/api-server/";
    public static final String USDT_URL = "http://usdt.example";
    public static final String SERVER_URL_ALT = "http://203.0.113.10:8080/api-server/";
    public static final String TRC_URL = "http://trc.example";
    
    public static String BASE_URL = AppUtils.isAppDebug() ? "https://203.0.113.11:8080/api-server/" : "https://203.0.113.11:8080/api-server/";
    public static String ALT_BASE_URL = AppUtils.isAppDebug() ? TRC_URL : USDT_URL;
}
