/*
 * Uploads a local file to an Alibaba Cloud OSS bucket using temporary STS credentials, under a
 * date-prefixed random object name. The constructor builds a single OSSClient from the key id, key
 * and token the caller passes in. Each call to uploadWithMD5Verify reuses that client to start an
 * asynchronous put and returns its task. Progress, success and failure are relayed to an optional
 * listener. On failure, a network-error toast is also posted to the current top activity's UI
 * thread.
 */
package com.renvolio.vt.youlucky.common;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OSSManager {
    /**
     * Static, so every OSSManager shares it; it produces the eight-digit year-month-day folder
     * that prefixes each object name.
     */
    private static SimpleDateFormat sfYearMonthDay = new SimpleDateFormat("yyyyMMdd");
    private String endpoint = "oss-cn-beijing.aliyuncs.com";
    private String bucket = "sample-uploads";
    private OSSClient oss;

    /**
     * The emptiness check only inspects the inline endpoint and bucket fields, so it fails before
     * any client is built. The credentials are handed to the provider without being checked.
     */
    public OSSManager(String accessKeyId, String securityKey, String securityToken) {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(bucket)) {
            throw new IllegalArgumentException("endpoint or bucket not init...");
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, securityKey, securityToken);
        oss = new OSSClient(MyApp.getInstance().getApplicationContext(), endpoint, credentialProvider);
    }


    /**
     * Every callback receives the original local path, so one listener can serve several uploads
     * and tell them apart. onFailure gets no exception details; those are only printed inside the
     * manager.
     */
    public interface OSSUploadProgressListener {
        void onUpload(String filePath, PutObjectRequest request, long currentSize, long totalSize);

        void onSuccess(String filePath, String objectName, PutObjectRequest request, PutObjectResult result);

        void onFailure(String filePath);
    }

    public OSSAsyncTask uploadWithMD5Verify(final String uploadFilePath, final OSSUploadProgressListener listener) {
        String uuid = UUID.randomUUID().toString();
        // Stripping the dashes leaves 32 hex characters, giving keys shaped like "yyyyMMdd/<32
        // hex>.png". The .png suffix is added whatever the file actually contains.
        uuid = uuid.replace("-", "");
        final String objName = sfYearMonthDay.format(new Date()) + "/" + uuid + ".png";
        final PutObjectRequest request;
        request = new PutObjectRequest(bucket, objName, uploadFilePath);
        // The SDK calls this as bytes are sent. The listener is null-checked because callers may
        // upload without one.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (listener != null)
                    listener.onUpload(uploadFilePath, request, currentSize, totalSize);
            }
        });
        // The returned task lets the caller cancel or wait on the upload. The success path passes
        // objName back so the caller learns the key that was generated.
        return oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Util.log("=========================UploadSuccess========================");
                if (listener != null)
                    listener.onSuccess(uploadFilePath, objName, request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The toast is shown only when some activity is on top. Otherwise the failure is
                // reported to the listener and the log alone.
                if (MyApp.getInstance().getTopActivity() != null) {
                    MyApp.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MyApp.getInstance().getString(R.string.error_net_work));
                        }
                    });
                }
                Util.log("=========================UploadFailure========================");
                if (listener != null)
                    listener.onFailure(uploadFilePath);
                // Either exception may be null, depending on whether the error arose in the
                // client, such as network trouble, or in the service's response.
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }
        });
    }
}
