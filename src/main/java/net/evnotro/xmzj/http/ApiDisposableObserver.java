/*
 * Base RxJava observer for API calls that turns each outcome into either onResult or
 * onResultFailed. onStart runs a subclass hook and then checks connectivity, onNext sorts a
 * BaseResponse by its code, and onError maps exception types to local error codes. Subclasses
 * implement onResult and may override onResultFailed, which by default shows a toast.
 */
package net.evnotro.xmzj.http;

import io.reactivex.observers.DisposableObserver;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.R;
import net.evnotro.xmzj.utils.LogS;
import net.evnotro.xmzj.utils.ResUtils;
import net.evnotro.xmzj.utils.StringUtils;
import net.evnotro.xmzj.utils.ToastUtils;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class ApiDisposableObserver<T> extends DisposableObserver<BaseResponse<T>> implements Subscriber<BaseResponse<T>> {
    private static final String TAG = "ApiDisposableObserver";

    @Override
    public void onSubscribe(Subscription s) {

    }

    // 自定义的网络加载需要实现的方法
    public abstract void onResult(BaseResponse<T> response, T data);

    //FailedResult
    public void onResultFailed(String code, String description) {
        // Debug builds prefix the code, so code 999L with text "x" shows "999L:x"; release builds
        // show just the text.
        if (MainApplication.getApplication().isDebug()) {
            ToastUtils.toast(code + ":" + description);
        } else {
            ToastUtils.toast(description);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Logging only; the reported code comes from the checks below.
        if (e instanceof ResponseThrowable) {
            LogS.d(TAG, ((ResponseThrowable) e).message);
        }
        if (e instanceof CommitException) {
            CommitException commitException = (CommitException) e;
            String code = commitException.getCode();
            String description = commitException.getDesc();
            if (StringUtils.equals(code, CodeRule.CODE_TOKEN_ERROR)){
                onResultFailed(code, description);
            } else {
                onResultFailed(commitException.getCode(), commitException.getDesc());
            }
        } else if (e instanceof JsonParseException) {
            // If reporting the raw JSON itself throws, the error is reported again as CODE_UNKNOW
            // with that exception's message.
            try {
                onResultFailed(CodeRule.CODE_JSON_ERROR, ((JsonParseException) e).getJson());
            } catch (Exception exception) {
                exception.printStackTrace();
                onResultFailed(CodeRule.CODE_UNKNOW, exception.getMessage());
            }
        } else  {
            // Any throwable not matched above is reported as a network error with a string
            // resource text.
            onResultFailed(CodeRule.CODE_NETWORK_ERROR, ResUtils.getString(R.string.network_error));
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 请求开始
     */
    @Override
    public final void onStart() {
        super.onStart();
        onStart(this);
        // A missing connection is reported through onResultFailed, but the subscription is not
        // disposed, so the request still proceeds.
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getApplication())) {
            LogS.d(TAG, "无网络，读取缓存数据");
            onResultFailed(CodeRule.CODE_NETWORK_ERROR, ResUtils.getString(R.string.no_network));
        }
    }

    //自定义的请求开始时需要实现的方法，将在此方法执行show加载
    public void onStart(ApiDisposableObserver d) {

    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // A null response becomes CODE_DATA_NULL instead of reaching onResult.
        if (response == null) {
            onResultFailed(CodeRule.CODE_DATA_NULL, ResUtils.getString(R.string.no_response));
            return;
        }
        // Only code 200 counts as success; any other server code, token errors included, passes
        // the server's code and description to onResultFailed.
        if (StringUtils.equals(response.getCode(), CodeRule.CODE_200)) {
            onResult(response, response.getData());
        } else if (StringUtils.equals(response.getCode(), CodeRule.CODE_TOKEN_ERROR)){
            onResultFailed(response.getCode(), response.getDescription());
        } else {
            onResultFailed(response.getCode(), response.getDescription());
        }
    }

    /**
     * Codes ending in L are produced on the client; 200 and 000009 are compared with codes from
     * the server.
     */
    public static final class CodeRule {

        public static final String CODE_200 = "200";

        public static final String CODE_TOKEN_ERROR = "000009";

        public static final String CODE_JSON_ERROR = "995L";//json 解析错误

        public static final String CODE_UNKNOW = "998L";//未知

        public static final String CODE_NETWORK_ERROR = "999L";//网络错误

        public static final String CODE_DATA_NULL = "996L";//数据为空

        public static final String CODE_997 = "997L";

    }

}
