/*
 * Offers an app update when a server-described version is newer than the installed one, then
 * downloads and installs the APK. checkNewVersion decides whether the update dialog installs an
 * already downloaded APK or fetches a new one. Confirming a download closes that dialog, opens a
 * non-cancelable progress dialog and starts downloadApk. The download callbacks throttle progress
 * redraws, and on finish or error the progress dialog exposes an install or retry button. Both
 * dialogs are created lazily on the current top activity and reused afterwards.
 */
package com.renvolio.vt.youlucky.common;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.utils.FileUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.renvolio.vt.youlucky.view.AlertWidget;

import java.io.File;

public class VersionUpdate {
    private UpdateInfo updateInfo;
    /**
     * The last progress actually drawn and when it was drawn; onProgress compares against them to
     * throttle, and onStart resets them.
     */
    private long lastTime;
    private long lastProgress;
    private AlertWidget updateAlert;
    private AlertWidget progressAlert;
    /**
     * Bound to the looper of the thread that constructs VersionUpdate; updateAlertError posts its
     * view changes through it.
     */
    private Handler handler = new Handler();

    /**
     * versionCode is compared with the installed version, content becomes the dialog text and
     * updateUrl is the download source.
     */
    public class UpdateInfo {
        private int versionCode;
        private String versionName;
        private String content;
        private String updateUrl;

        public int getUpdateVersionCode() {
            return versionCode;
        }

        public String getUpdateDetail() {
            return content;
        }

        public String getDownloadUrl() {
            return updateUrl;
        }
    }
    public VersionUpdate(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    private void downloadApk() {
        HttpRequest.download(updateInfo.getDownloadUrl(), new HttpRequest.HttpDownloadListener() {
            @Override
            public void onStart(long currentSize, long totalSize, boolean isFinished) {
                lastTime = System.currentTimeMillis();
                lastProgress = 0;
                // Each start, including a retry, resets the throttle state and redraws the dialog
                // at 0%.
                updateAlertProgress((int) lastProgress);
                Util.log("=======开始下载=====");
            }

            @Override
            public void onProgress(long currentSize, long totalSize, boolean isFinished) {
                // Integer percent: for example, 3,500,000 of 10,000,000 bytes gives 35.
                long percent = currentSize * 100 / totalSize;
                // Redraws at most once per 500 ms and never moves backwards. The final callback is
                // skipped because onFinish draws 100. For example, 35% arriving 300 ms after 30%
                // was drawn changes nothing.
                if (System.currentTimeMillis() - lastTime >= 500 && (percent >= lastProgress && !isFinished)) {
                    updateAlertProgress((int) percent);
                    lastTime = System.currentTimeMillis();
                    lastProgress = percent;
                    Util.log("progress:" + lastProgress);
                }
            }

            @Override
            public void onFinish(long currentSize, long totalSize, boolean isFinished) {
                // Drawing 100 reveals the install button in case the automatic install attempt
                // that follows is dismissed.
                updateAlertProgress(100);
                Util.installApk(new File(FileUtil.getInstance().getDownloadPathName(), Const.APK_NAME));
                Util.log("===========完成了===========");
            }

            @Override
            public void onError() {
                updateAlertError();
                Util.log("============出错了==========");
            }

        });
    }

    /**
     * Without a top activity no dialog exists, and the later progress and error updates do nothing
     * because progressAlert stays null. It is non-cancelable so the user cannot dismiss it
     * mid-download.
     */
    private void showProgressAlert() {
        if (MyApp.getInstance().getTopActivity() == null) {
            return;
        }
        if (progressAlert == null) {
            progressAlert = new AlertWidget(MyApp.getInstance().getTopActivity());
            progressAlert.setCancelable(false);
        }
        if (!progressAlert.isDialogShow()) {
            progressAlert.show(R.layout.alert_download_progress);
        }
    }

    private void updateAlertError() {
        if (progressAlert != null) {
            // Unlike updateAlertProgress, which touches the views on the calling thread, this
            // change is posted through the handler. Retry reruns downloadApk in the same dialog,
            // and onStart then resets it to 0%.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) progressAlert.getWindow().findViewById(R.id.noti_textview)).setText("下载失败！");
                    TextView textView = progressAlert.getWindow().findViewById(R.id.txtInstall);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText("重试");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadApk();
                        }
                    });
                }
            });
        }
    }

    /**
     * Expects 0 to 100. Exactly 100 turns the hidden button into an install button; any other
     * value hides it with INVISIBLE, which keeps its layout space.
     */
    private void updateAlertProgress(int progress) {
        if (progressAlert != null) {
            ProgressBar progressBar = progressAlert.getWindow().findViewById(R.id.noti_progress_bar);
            TextView percentTextView = progressAlert.getWindow().findViewById(R.id.noti_progress_textview);
            progressBar.setMax(100);
            progressBar.setProgress(progress);
            percentTextView.setText(progress + "%");
            TextView statusTextView = progressAlert.getWindow().findViewById(R.id.noti_textview);
            TextView textView = progressAlert.getWindow().findViewById(R.id.txtInstall);
            if (progress == 100) {
                statusTextView.setText("下载完成");
                textView.setText("安装");
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.installApk(new File(FileUtil.getInstance().getDownloadPathName(), Const.APK_NAME));
                    }
                });
            } else {
                statusTextView.setText("下载中...");
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Nothing is shown unless the offered versionCode exceeds the installed one. Install mode is
     * chosen only when a downloaded APK exists with exactly the offered code. For example, with
     * installed 5 and offered 7, a downloaded 7 gives install mode, while a downloaded 6 gives a
     * fresh download.
     */
    public void checkNewVersion() {
        if (updateInfo != null && updateInfo.getUpdateVersionCode() > Util.getVersionCode()) {
            if (Util.hasNewVersionApk() && Util.getDownloadedApkVersionCode() == updateInfo.getUpdateVersionCode()) {
                showUpdateAlert(true);
            } else {
                showUpdateAlert(false);
            }
        }
    }

    public void showUpdateAlert(final boolean isInstall) {
        if (MyApp.getInstance().getTopActivity() == null) {
            return;
        }
        // The dialog object is reused, but the layout is shown again and both listeners are
        // reattached on every call.
        if (updateAlert == null) {
            updateAlert = new AlertWidget(MyApp.getInstance().getTopActivity());
        }
        updateAlert.show(R.layout.autoupdate_dialog_layout);
        ((TextView) updateAlert.getWindow().findViewById(R.id.iflytek_update_title)).setText("更新");
        ((TextView) updateAlert.getWindow().findViewById(R.id.iflytek_update_content)).setText(updateInfo.getUpdateDetail());
        updateAlert.getWindow().findViewById(R.id.ifltek_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAlert.close();
            }
        });
        updateAlert.getWindow().findViewById(R.id.ifltek_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short-circuit: in install mode it tries installing first and falls back to
                // downloading only if installApk returns false. Otherwise it downloads without
                // attempting an install.
                if (!isInstall || !Util.installApk(new File(FileUtil.getInstance().getDownloadPathName(), Const.APK_NAME))) {
                    updateAlert.close();
                    showProgressAlert();
                    downloadApk();
                }
            }
        });
    }
}
