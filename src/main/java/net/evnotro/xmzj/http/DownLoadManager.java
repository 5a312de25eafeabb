package net.evnotro.xmzj.http;

import net.evnotro.xmzj.http.download.ProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads files by id from the base URL's file service.
 */
public class DownLoadManager {

    private interface DownloadService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);
    }

    private static class Holder {
        private static final DownLoadManager INSTANCE = new DownLoadManager();
    }

    public static DownLoadManager getInstance() {
        return Holder.INSTANCE;
    }

    private DownLoadManager() {
    }

    /**
     * Streams the file on an io thread into the callback's file; onSuccess or onError follow on
     * the main thread.
     */
    public void load(String fileId, ProgressCallBack<ResponseBody> callBack) {
        NetworkManager.getInstance().create(DownloadService.class)
                .download(ApiService.DOWNLOAD_URL + fileId)
                .subscribeOn(Schedulers.io())
                .doOnNext(callBack::saveFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, callBack::onError);
    }
}
