/*
 * Declares the Retrofit endpoint for fetching update info, along with base URL and path constants
 * for several environments.
 */
package net.evnotro.xmzj.http;

import io.reactivex.Observable;

import java.util.Map;

import net.evnotro.xmzj.bean.UpdateInfo;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    String VERSION = "v1";

    String NORMAL_URL = "https://api.vendor.example/";

    String DEV_URL = "http://gateway-dev.vendor.example:9100/";

    String TEST_URL = "https://api-test.vendor.example/";

    String UAT_URL = "https://api-uat.vendor.example/";

    String DOWNLOAD_URL = "authority-api/file/";

    /**
     * Each map entry is sent as a query parameter on a GET resolved against the client's base URL.
     */
    @GET("filereso-api/deployApp/getLastVersion")
    Observable<BaseResponse<UpdateInfo>> queryUpdateInfo(@QueryMap Map<String, Object> map);



}
