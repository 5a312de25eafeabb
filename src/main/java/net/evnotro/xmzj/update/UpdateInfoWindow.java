/*
 * Popup that shows update notes for an UpdateInfo, reports the user's choice through the
 * VersionHelper callback and starts the download through that helper. From construction it listens
 * for UpdateService progress broadcasts, swapping its buttons for a progress bar and offering
 * installation at 100. setData must be called before showPopupWindow, which reads the data. In a
 * forced update, dismissing the window sends the app home and shows the window again after 500 ms,
 * and the receiver stays registered until onDestroy.
 */
package net.evnotro.xmzj.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrerix.task.RxExecutor;
import com.dalrerix.task.RxHelper;

import net.evnotro.xmzj.R;
import net.evnotro.xmzj.bean.UpdateInfo;
import net.evnotro.xmzj.consts.BundleKey;
import net.evnotro.xmzj.services.UpdateService;
import net.evnotro.xmzj.utils.AppManager;
import net.evnotro.xmzj.window.BaseWindow;

import razerdp.basepopup.BasePopupWindow;

public class UpdateInfoWindow extends BaseWindow implements View.OnClickListener {

    private TextView mInfoTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mProgressTv;
    private ProgressBar mProgressView;

    /**
     * Copied from the data in setData; it decides the dismiss behaviour, the button labels and
     * which click path runs.
     */
    private boolean isForce;
    private View mBtnLayout;
    private View mline;
    private UpdateInfo data;
    private VersionHelper mVersionHelper;

    public UpdateInfoWindow(Context context, VersionHelper helper) {
        super(context);
        mVersionHelper = helper;
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        try {
            // Registered once per window, here in the constructor; a registration failure is only
            // logged.
            context.registerReceiver(mBroadcastReceiver,
                    new IntentFilter(UpdateService.UPDATE_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A forced update cannot be skipped: show the window again and go to the home screen
                if (isForce) {
                    RxExecutor.getInstance().executeTask(new RxHelper.DelayTask(500) {
                        @Override
                        public void timeOver() {
                            showPopupWindow();
                        }
                    });
                    // Runs at once, while the reshow waits for its 500 ms delay.
                    AppManager.getAppManager().goSystemHome();
                } else {
                    try {
                        // Non-forced windows stop listening on dismiss; a later onDestroy
                        // unregisters again, and the exception that throws is caught there.
                        context.unregisterReceiver(mBroadcastReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        // The views are assigned only here; the receiver uses a null mProgressTv to tell that the
        // content was never created.
        View contentView = createPopupById(R.layout.window_update_info);
        mProgressView = contentView.findViewById(R.id.v_progress);
        mline = contentView.findViewById(R.id.view2);
        mProgressTv = contentView.findViewById(R.id.tv_progress);
        mBtnLayout = contentView.findViewById(R.id.ll_btn);
        mInfoTv = contentView.findViewById(R.id.tv_info);
        mConfirmTv = contentView.findViewById(R.id.tv_confirm);
        mConfirmTv.setOnClickListener(this);
        mCancelTv = contentView.findViewById(R.id.tv_cancel);
        mCancelTv.setOnClickListener(this);
        return contentView;
    }

    public void setData(UpdateInfo info) {
        data = info;
        // Throws if info is null; a reused window picks up the force flag of each new check.
        isForce = data.isForce();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Reads data, so setData must have been called first.
        mInfoTv.setText(data.getDeployNote());
        if (isForce) {
            mCancelTv.setText("退出应用");
            // In forced mode this lambda replaces onClick for confirm: onVersionPass is never
            // called, the window stays open and switches to its progress view at once.
            mConfirmTv.setOnClickListener(view -> {
                mInfoTv.setText("请稍后，更新进行中...");
                mBtnLayout.setVisibility(View.INVISIBLE);
                mline.setVisibility(View.INVISIBLE);
                mProgressTv.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.VISIBLE);
                mVersionHelper.startDownloadService();
            });
        }
    }

    /**
     * Called when the host screen is destroyed; a forced update never unregisters on dismiss.
     */
    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Non-forced windows dismiss on any click, which also unregisters the receiver, so
        // download progress then shows only in the notification.
        if (!isForce) {
            dismiss();
        }
        switch (view.getId()) {
            case R.id.tv_confirm:
                mVersionHelper.getVersionCheckCallback().onVersionPass();
                mVersionHelper.startDownloadService();
                break;
            case R.id.tv_cancel:
                // Forced cancel reports a refusal and leaves the window open; non-forced cancel
                // reports a pass, just as confirm does.
                if (isForce) {
                    mVersionHelper.getVersionCheckCallback().onVersionRefuse();
                } else {
                    mVersionHelper.getVersionCheckCallback().onVersionPass();
                }
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mProgressTv == null) {
                return;
            }
            mBtnLayout.setVisibility(View.INVISIBLE);
            mline.setVisibility(View.INVISIBLE);
            mProgressTv.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.VISIBLE);
            // Defaults to 0 when the extra is missing.
            int progress = intent.getIntExtra(BundleKey.DATA, 0);
            mProgressView.setProgress(progress);
            mProgressTv.setText("已下载 " + progress + "%");
            // At 100 the progress text becomes a tap target that starts installation with the
            // receiver's context.
            if (progress == 100) {
                mProgressTv.setText("安装应用");
                mProgressTv.setOnClickListener(
                        view -> UpdateService.install(context)
                );
            }
        }
    };

}
