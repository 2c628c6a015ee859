package app.net;

import g.c.a.b.d_2;

public class UrlConfig {
    public static final String SERVER_URL = "http://203.0.113.10:8080/api-server/";
    public static final String USDT_URL = "http://usdt.example";
    public static final String SERVER_URL_ALT = "http://203.0.113.10:8080/api-server/";
    public static final String TRC_URL = "http://trc.example";
    
    /**
     * Evaluated once when the class loads; ApiManager reads BASE_URL only while building its
     * client.
     */
    public static String BASE_URL = d_2.p() ? "https://203.0.113.11:8080/api-server/" : "https://203.0.113.11:8080/api-server/";
    public static String ALT_BASE_URL = d_2.p() ? TRC_URL : USDT_URL;
}
