package com.renvolio.vt.youlucky.common;

import android.text.TextUtils;

import b.a.a.a.a.d;
import b.a.a.a.a.g.a_2;
import b.a.a.a.a.g.b_2;
import b.a.a.a.a.h.f.g;
import b.a.a.a.a.j.e;
import b.a.a.a.a.k.f;

import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OSSManager {
    private static SimpleDateFormat sfSimpleYearMonth = new SimpleDateFormat("yyyyMMdd");
    private String endpoint = "oss-cn-beijing.aliyuncs.com";
    private String bucket = "sample-uploads";
    private d oss;

    public OSSManager(String accessKeyId, String securityKey, String securityToken) {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(bucket)) {
            throw new IllegalArgumentException("endpoint or bucket not init...");
        }
        g credentialProvider = new g(accessKeyId, securityKey, securityToken);
        oss = new d(MyApp.getInstance().getApplicationContext(), endpoint, credentialProvider);
    }


    public interface OSSUploadProgressListener {
        void onUpload(String filePath, b.a.a.a.a.k.e request, long currentSize, long totalSize);

        void onSuccess(String filePath, String objectName, b.a.a.a.a.k.e request, f result);

        void onFailure(String filePath);
    }

    public e uploadWithMD5Verify(final String uploadFilePath, final OSSUploadProgressListener listener) {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        final String objName = sfSimpleYearMonth.format(new Date()) + "/" + uuid + ".png";
        final b.a.a.a.a.k.e request;
        request = new b.a.a.a.a.k.e(bucket, objName, uploadFilePath);
        request.a(new b_2<b.a.a.a.a.k.e>() {
            @Override
            public void onProgress(b.a.a.a.a.k.e request, long currentSize, long totalSize) {
                if (listener != null)
                    listener.onUpload(uploadFilePath, request, currentSize, totalSize);
            }
        });
        e task = oss.a(request, new a_2<b.a.a.a.a.k.e, f>() {
            @Override
            public void onSuccess(b.a.a.a.a.k.e request, f result) {
                Util.log("=========================UploadSuccess========================");
                if (listener != null)
                    listener.onSuccess(uploadFilePath, objName, request, result);
            }

            @Override
            public void onFailure(b.a.a.a.a.k.e request, b.a.a.a.a.b_2 clientException, b.a.a.a.a.f serviceException) {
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
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }
        });

        return task;
    }
}
