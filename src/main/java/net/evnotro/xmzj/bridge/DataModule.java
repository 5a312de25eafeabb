/*
 * Exposes native actions to React Native under the name "DataModule": picking images, videos or
 * files, opening and sharing files, checking the app version and returning config values. Picker
 * and version requests are sent as EventBus events, and the picker methods keep the JS callback in
 * mCallback so getCallback can hand it back once a choice is made. Other methods answer at once
 * through their callback or start an Android intent. rnActionData is a LiveData channel that
 * carries RN_ACTION_MUST_PERMISSION to observers.
 */
package net.evnotro.xmzj.bridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.evnotro.xmzj.MainApplication;
import net.evnotro.xmzj.R;
import net.evnotro.xmzj.consts.FileConst;
import net.evnotro.xmzj.event.CheckVersionEvent;
import net.evnotro.xmzj.event.ChooseFileEvent;
import net.evnotro.xmzj.event.ChooseImageEvent;
import net.evnotro.xmzj.event.OpenFileEvent;
import net.evnotro.xmzj.http.NetworkManager;
import net.evnotro.xmzj.utils.FileUtils;
import net.evnotro.xmzj.utils.ImgHelper;
import net.evnotro.xmzj.utils.ShareUtils;
import net.evnotro.xmzj.utils.StringUtils;
import net.evnotro.xmzj.utils.XmzjPathUtils;

import org.greenrobot.eventbus.EventBus;

public class DataModule extends BaseModule {
	public static final String ON_SCAN_FINISH_BLOCK = "onScanFinishBlock";
	public static final String RN_ACTION_MUST_PERMISSION = "RN_ACTION_MUST_PERMISSION";
	private static final String DATA_HOST = "config_host";
	public static final String MAP_POSITION = "map_position";
	private static final String TYPE_CONFIG = "config_";
	/**
	 * Holds only the latest picker callback; each chooseImage, chooseImageOrVideo or chooseFile
	 * call overwrites the one before.
	 */
	private Callback mCallback;
	public MutableLiveData<String> rnActionData = new MutableLiveData<>();

	public DataModule(ReactApplicationContext context) {
		super(context);
	}


	@Override
	public String getName() {
		return "DataModule";
	}


	@ReactMethod
	public void requestMustPermission() {
		// postValue is used so the value can be set from the bridge's non-main thread.
		rnActionData.postValue(RN_ACTION_MUST_PERMISSION);
	}

	/**
	 * 检查版本
	 */
	@ReactMethod
	public void checkVersion(String fromType) {
		// The flag is true for every fromType except "initlization", so
		// checkVersion("initlization") posts false and any other value, null included, posts true.
		EventBus.getDefault().post(new CheckVersionEvent(!StringUtils.equals(fromType, "initlization")));
	}

	/**
	 * saveUserAccout  没啥用
	 *
	 * @param userInfo
	 */
	@ReactMethod
	public void saveUserAccout(String userInfo) {
	}


	/**
	 * 获取公用的数据，目前支持
	 * 1. config_host
	 *
	 * @param configType
	 * @param callback
	 */
	@ReactMethod
	public void getCommonData(String configType, Callback callback) {
		// Returns without calling back when the type is empty, the callback is null, or the type
		// lacks the "config_" prefix, so JS gets no reply in those cases.
		if (StringUtils.isEmpty(configType) || callback == null || !StringUtils.startWith(configType, TYPE_CONFIG)) {
			return;
		}
		getConfigData(configType, callback);
	}

	/**
	 * 选择照片
	 */
	@ReactMethod
	public void chooseImage(Callback callback) {
		this.mCallback = callback;
		// The empty string and "video" given to ChooseImageEvent tell the receiver whether videos
		// may be picked as well.
		EventBus.getDefault().post(new ChooseImageEvent(""));
	}

	@ReactMethod
	public void chooseImageOrVideo(Callback callback) {
		this.mCallback = callback;
		EventBus.getDefault().post(new ChooseImageEvent("video"));
	}

	/**
	 * 选择文件
	 */
	@ReactMethod
	public void chooseFile(Callback callback) {
		this.mCallback = callback;
		EventBus.getDefault().post(new ChooseFileEvent());
	}

	/**
	 * 打开文件
	 */
	@ReactMethod
	public void openFile(String uri) {
		EventBus.getDefault().post(new OpenFileEvent(uri));
	}

	/**
	 * 获取文件的大小
	 */
	@ReactMethod
	public void getFileSize(String uriStr, Callback callback) {
		// The content or file URI is turned into a filesystem path before measuring; the size goes
		// back to JS as a long.
		Uri uri = Uri.parse(uriStr);
		String path = XmzjPathUtils.getPath(MainApplication.getApplication(), uri);
		long size = FileUtils.getFileSize(path);
		callback.invoke(size);
	}

	/**
	 * 直接打开文件
	 *
	 * @param uriStr 文件路径
	 */
	@ReactMethod
	public void nativeOpenFile(String uriStr) {
		// Wraps the plain path in a FileProvider content URI, so the viewer app reads the file
		// through the grant flag below.
		Uri uri = FileProvider.getUriForFile(context, FileConst.fileProvider, new File(uriStr));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Needed because the activity is started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		String type = "*/*";
		if (uriStr.endsWith("doc") || uriStr.endsWith("docx") || uriStr.endsWith("dotx") || uriStr.endsWith("docm")) {
			type = "application/msword";
		}
		if (uriStr.endsWith("ppt") || uriStr.endsWith("pptx") || uriStr.endsWith("pps") || uriStr.endsWith("pot") || uriStr.endsWith("ppa")) {
			type = "application/vnd.ms-powerpoint";
		}
		if (uriStr.endsWith("xls") || uriStr.endsWith("xlsx") || uriStr.endsWith("xlsm") || uriStr.endsWith("csv") || uriStr.endsWith("xltm")) {
			type = "application/vnd.ms-excel";
		}
		if (uriStr.endsWith("chm")) {
			type = "application/x-chm";
		}
		if (uriStr.endsWith("pdf")) {
			type = "application/pdf";
		}
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}

	/**
	 * 直接调起分享文件类
	 *
	 * @param url   分享地址
	 * @param title 分享标题
	 * @param text  分享内容
	 */
	@ReactMethod
	public void nativeShareFile(String url, String title, String text) {
		ShareUtils.Builder builder = new ShareUtils.Builder();
		builder.setTitle(title);
		builder.setUrl(url);
		builder.setText(text);
		// The app launcher icon is turned into a bitmap and used as the share image.
		Bitmap bitmap = ImgHelper.getBitmapFormDrawable(MainApplication.getApplication(),
				ImgHelper.getDrawableFromResources(MainApplication.getApplication(), R.mipmap.ic_launcher));
		builder.setImgBitmap(bitmap);
		// The same url serves as both the share link and the title link.
		builder.setTitleUrl(url);
		ShareUtils.share(builder);
	}

	public Callback getCallback() {
		return mCallback;
	}

	/**
	 * Only "config_host" produces a reply, the JSON object {"host": <current network URL>}; any
	 * other type ends without invoking the callback.
	 */
	private void getConfigData(String type, Callback callback) {
		switch (type) {
			case DATA_HOST:
				Map<String, String> map = new HashMap<>(1);
				map.put("host", NetworkManager.getInstance().getUrl());
				Gson gson = new Gson();
				callback.invoke(gson.toJson(map));
				break;
			default:
				break;
		}
	}


}
