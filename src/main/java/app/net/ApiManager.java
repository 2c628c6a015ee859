/*
 * Builds one shared Retrofit instance on a customised OkHttp client and turns annotated API
 * interfaces into callable services. getInstance creates the manager lazily on first use. The
 * constructor wires the interceptors in a fixed order: the address override runs first, then body
 * buffering, then cache-header rewriting, and the same cache interceptor runs again as a network
 * interceptor. Callers get typed proxies from createService. The two socket-factory helpers build
 * TLS factories, either from platform defaults or from supplied X.509 certificates.
 */
package app.net;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiManager {
    public static ApiManager mInstance;
    public Retrofit retrofit;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the base URL
     * and client are fixed by what UrlConfig.BASE_URL holds at that first call.
     */
    public static ApiManager getInstance() {
        if (mInstance == null) {
            mInstance = new ApiManager();
        }
        return mInstance;
    }

    public ApiManager() {
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        // Twenty worker threads back the dispatcher, matching the cap of 20 requests in flight.
        // With at most one request per host, calls aimed at the same host run one after another,
        // and the extra calls wait in the dispatcher's queue.
        Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(20));
        dispatcher.setMaxRequests(20);//配置最大并发请求
        dispatcher.setMaxRequestsPerHost(1);//配置每一个域名的最大并发请求
        // Application interceptors run in the order they are added, and responses pass back
        // through them in reverse. Every later interceptor therefore sees the rewritten address.
        // The CacheInterceptor object is also registered as a network interceptor, so it rewrites
        // headers a second time for requests that actually reach the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                // makers.server (e.g. http://127.0.0.1:8080), when set, takes the place of the
                // scheme, host and port of every request, keeping the path; unset, the code's own
                // address stands.
                .addInterceptor(chain -> {
                    String server = System.getProperty("makers.server");
                    if (server == null || server.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    // The property is read on every request, so changing it at runtime affects
                    // later calls. HttpUrl.get throws IllegalArgumentException on a value that is
                    // not an http or https URL. As an example, pointing it at port 9000 on another
                    // host keeps the path api-server/app/home/homelist and its query, and changes
                    // only scheme, host and port.
                    HttpUrl target = HttpUrl.get(server);
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .addInterceptor(new BodyBufferInterceptor())
                .addNetworkInterceptor(cacheInterceptor)//有网情况下的本地缓存
                .addInterceptor(cacheInterceptor)//无网的时候
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)

                .build();

        // Relative paths resolve against BASE_URL, which ends in a slash, so a path such as
        // app/home/homelist is appended after api-server/ instead of replacing it. Gson converts
        // response bodies into the declared types, such as JsonObject.
        retrofit = new Retrofit.Builder()
                //设置请求服务器地址
                .baseUrl(UrlConfig.BASE_URL)
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                //构建Retrofit对象
                .build();
    }

    /**
     * 通过retrofit去创建个接口
     */
    public <T> T createService(Class<T> clazz) {
        // Returns a proxy whose annotated methods produce Calls on the shared client;
        // HomeRepository obtains its HomeApi this way.
        return retrofit.create(clazz);
    }

    //使用系统默认的证书校验
    private SSLSocketFactory createDefaultSocketFactory() {
        // Stays null if the context cannot be created or initialised; only a printed stack trace
        // records the failure.
        SSLSocketFactory ssfFactory = null;
        try {
            // Null trust managers make the context use the platform's default certificate validation
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    //多证书验证https trustManager
    private SSLSocketFactory createCertSocketFactory(InputStream... certificateResId) {
        SSLSocketFactory ssfFactory = null;
        try {
            //生成证书工厂
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            //生成KeyStore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before entries can be set. Loading from null creates an
            // empty store, so only the certificates passed in end up in it.
            keyStore.load(null);

            //循环遍历所有的证书使之存入KeyStore中
            int index = 0;
            for (InputStream certificate : certificateResId) {
                // Aliases are the stream's position (0, 1, 2 and so on), which keeps them unique;
                // a stream is closed after its certificate has been parsed.
                keyStore.setCertificateEntry(Integer.toString(index++)
                        , certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    certificate.close();
                }
            }

            //生成sslContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // The trust managers consult only this key store, so a server is accepted when its
            // chain leads to one of the supplied certificates, not to the system roots.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            //生成SSLSocketFactory
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            ssfFactory = socketFactory;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unparsable certificate, falls back to
            // createDefaultSocketFactory, which may itself return null.
            ssfFactory = createDefaultSocketFactory();
        }
        return ssfFactory;
    }


}
