/*
 * Tests the HTTP layer against a MockWebServer without starting the app. Each test queues a reply
 * and sends queryUpdateInfo from DataSource.createApi through NetworkManager.execute. The observer
 * records onResult or onResultFailed as a string in results, and the test runs the main looper
 * until an entry appears. The cases are code 200, another code, a body that isn't JSON, a stopped
 * server, cookies that outlive the client, an offline reply from the cache, and DataModule's
 * config_host answer.
 */
package net.evnotro.xmzj.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.ReactApplicationContext;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.bean.UpdateInfo;
import net.evnotro.xmzj.bridge.DataModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static net.evnotro.xmzj.AppTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        // Every request built after this goes to the mock instead of the app's host.
        NetworkManager.getInstance().setDefaultUrl(server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private List<String> query(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        return request();
    }

    /**
     * results is never cleared here, so entries pile up across calls in one test. await returns
     * once any entry exists, so a later call in the same test doesn't wait for its own answer.
     */
    private List<String> request() throws Exception {
        NetworkManager.execute(DataSource.createApi().queryUpdateInfo(Collections.singletonMap("type", "android")),
                new ApiDisposableObserver<UpdateInfo>() {
                    @Override
                    public void onResult(BaseResponse<UpdateInfo> response, UpdateInfo data) {
                        results.add("result " + data.getVersionNum() + " " + data.getDeployNote());
                    }

                    @Override
                    public void onResultFailed(String code, String description) {
                        results.add(code + " " + description);
                    }
                });
        await(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void code200ReachesOnResultWithCommonHeaders() throws Exception {
        // A JSON null string is read as "".
        assertEquals(Arrays.asList("result 7 "),
                query("{\"code\":\"200\",\"data\":{\"versionNum\":7,\"deployNote\":null}}"));
        // Unlike DataModule.checkVersion, this call adds no appName, so the query holds only type.
        RecordedRequest request = server.takeRequest();
        assertEquals("/filereso-api/deployApp/getLastVersion?type=android", request.getPath());
        assertEquals("UTF-8", request.getHeader("Charset"));
        assertEquals("zh-CN, zh;q=0.8, en-US;q=0.5, en;q=0.3", request.getHeader("Accept-Language"));
    }

    @Test
    public void otherCodeFails() throws Exception {
        // For any code other than "200", the code and the description from the body go straight to
        // onResultFailed.
        assertEquals(Arrays.asList("000009 登录失效"), query("{\"code\":\"000009\",\"description\":\"登录失效\"}"));
    }

    @Test
    public void unparsableBodyGivesJsonError() throws Exception {
        // A body that doesn't parse fails with code "995L", and the raw body becomes the
        // description.
        assertEquals(Arrays.asList("995L <html>busy</html>"), query("<html>busy</html>"));
    }

    @Test
    public void serverDownGivesNetworkError() throws Exception {
        // Shutting down first makes the connection fail, which gives code "999L" with a fixed
        // message.
        server.shutdown();
        assertEquals(Arrays.asList("999L 网络错误，请稍后重试"), request());
    }

    @Test
    public void cookiesOutliveTheClient() throws Exception {
        // Max-Age makes the cookie persistent, not session-only.
        server.enqueue(new MockResponse().setBody("{}").addHeader("Set-Cookie", "sid=42; Max-Age=600"));
        request();
        // A new client with a new cookie store still sends the cookie.
        NetworkManager.getInstance().setDefaultUrl(null);
        query("{}");
        // Requests come back in order: the first, which received Set-Cookie, sent no Cookie, and
        // the second, from the new client, sends it.
        assertEquals(null, server.takeRequest().getHeader("Cookie"));
        assertEquals("sid=42", server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void offlineRequestIsAnsweredFromCache() throws Exception {
        // The reply is cached while the server is up. deployNote is missing here, so it stays
        // null, unlike the JSON null in the first test, which became "".
        query("{\"code\":\"200\",\"data\":{\"versionNum\":3}}");
        results.clear();
        server.shutdown();
        ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        request();
        // One offline request gives two callbacks: the failure first, then the cached result.
        // request() returns after the first, so this waits for both.
        await(() -> results.size() == 2);
        assertEquals(Arrays.asList("999L 网络不可用，请检查网络", "result 3 null"), results);
    }

    @Test
    public void configHostAnswersTheUrlThatWasSet() {
        // Built directly on a new ReactApplicationContext, without the React host. Both answers
        // are checked right after the calls, so config_host answers before getCommonData returns,
        // with the URL set in pointAtServer. config_other adds no entry.
        DataModule module = new DataModule(new ReactApplicationContext(MainApplication.getApplication()));
        module.getCommonData("config_host", args -> results.add((String) args[0]));
        module.getCommonData("config_other", args -> results.add("answered"));
        assertEquals(Arrays.asList("{\"host\":\"" + server.url("/") + "\"}"), results);
    }
}
