/*
 * Builds and holds the single OkHttp client and Retrofit instance used to create API services.
 * setDefaultUrl, also reached through setHeaders, rebuilds both from the current URL and headers,
 * while the disk cache is created once and reused. create needs a prior setDefaultUrl or
 * setHeaders call, since retrofit stays null until then. execute subscribes on the IO scheduler
 * and delivers results on the Android main thread.
 */
package net.evnotro.xmzj.http;

import com.google.gson.GsonBuilder;
import com.dalrerix.fastlib.http.MyGsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.http.cookie.CookieJarImpl;
import net.evnotro.xmzj.http.cookie.store.PersistentCookieStore;
import net.evnotro.xmzj.http.interceptor.BaseInterceptor;
import net.evnotro.xmzj.http.interceptor.CacheInterceptor;
import net.evnotro.xmzj.http.interceptor.logging.Level;
import net.evnotro.xmzj.http.interceptor.logging.LoggingInterceptor;
import net.evnotro.xmzj.utils.HttpsUtils;
import net.evnotro.xmzj.utils.LogS;
import net.evnotro.xmzj.utils.StringUtils;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Network Manager
 */

public class NetworkManager {

    private static final int DEFAULT_TIMEOUT = 30;
    // 设置缓存大小为10M
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "NetworkManager";
    private static OkHttpClient okHttpClient;
    private File httpCacheDirectory;//缓存文件
    private Cache cache = null;
    private Retrofit retrofit;
    /**
     * Starts empty and changes only when setDefaultUrl gets a non-empty value.
     */
    private String url = "";
    private Map<String, String> headers;

    private NetworkManager(){
    }

    public static NetworkManager getInstance() {
        return Holder.MANAGER;
    }

    public void setHeaders(Map<String, String> headers) {
        // Passing null keeps the stored URL, so the client is rebuilt with the new headers only;
        // the stored URL must already be one Retrofit accepts as a base.
        this.headers = headers;
        setDefaultUrl(null);
    }

    public void setDefaultUrl(String url) {
        // Null or empty input leaves the previous URL in place, and the rebuild below still
        // happens.
        if (!StringUtils.isEmpty(url)) {
            this.url = url;
        }
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(MainApplication.getApplication().getCacheDir(), "goldze_cache");
        }

        try {
            // The cache survives rebuilds; if its constructor throws, cache stays null and the
            // client is built with no disk cache.
            if (cache == null) {
                cache = new Cache(httpCacheDirectory, CACHE_SIZE);
            }
        } catch (Exception e) {
            LogS.e("Could not create http cache", e.getMessage());
        }

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        // Interceptors run in the order added: BaseInterceptor with the headers, then
        // CacheInterceptor, then logging, which is on only in debug builds. The pool keeps up to 8
        // idle connections for 15 seconds each.
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(MainApplication.getApplication())))
                .cache(cache)
                .addInterceptor(new BaseInterceptor(headers))
                .addInterceptor(new CacheInterceptor(MainApplication.getApplication()))
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .addInterceptor(new LoggingInterceptor
                        .Builder()//构建者模式
                        .loggable(MainApplication.getApplication().isDebug()) //是否开启日志打印
                        .setLevel(Level.BASIC) //打印的等级
                        .log(Platform.INFO) // 打印类型
                        .request("Request") // request的Tag
                        .response("Response")// Response的Tag
                        .addHeader("log-header", "I am the log request header.") // 添加打印头, 注意 key 和 value 都不能是中文
                        .build()
                )
                //设置超时
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();

        // Retrofit uses this client, a Gson converter that handles String fields through
        // NullStringEmptyTypeAdapterFactory, and RxJava 2 call adapters so ApiService methods
        // return Observables.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(MyGsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new NullStringEmptyTypeAdapterFactory<String>()).create()))
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(this.url)
                .build();
    }

    public String getUrl(){
        return url;
    }

    public <T> T create(Class<T> service){
        // A null class fails fast with a RuntimeException rather than inside Retrofit.
        if (service == null) throw new RuntimeException("Api service is null!");
        return retrofit.create(service);
    }

    public static <T> T execute(Observable<T> o, Observer<T> s){
        // Subscribing starts the request on an IO thread, and disposal also runs there, while
        // observer callbacks run on the main thread.
        o.subscribeOn( Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
        // The return value is null in every case; results reach the caller only through the
        // observer.
        return null;
    }

    /**
     * The holder class loads on the first getInstance call, and JVM class initialisation creates
     * MANAGER exactly once.
     */
    private static class Holder{
        private final static NetworkManager MANAGER = new NetworkManager();
    }

}
