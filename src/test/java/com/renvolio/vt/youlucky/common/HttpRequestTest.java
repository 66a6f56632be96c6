/*
 * Checks how HttpRequest reports each kind of outcome to its listeners: a form request the server
 * rejects, a request that cannot connect, a JSON post the server rejects, and downloads that fail.
 * Both anonymous listeners write a one-line summary into the shared one-slot array. Each test
 * waits until that slot is set and then compares the summary. Download errors also record whether
 * the callback ran on the main looper.
 */
package com.renvolio.vt.youlucky.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.renvolio.vt.youlucky.AppTest;
import com.renvolio.vt.youlucky.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The envelope rules that every job rests on.
 */
public class HttpRequestTest extends AppTest {
    /**
     * A one-element array lets the anonymous listeners assign it. JUnit builds a new instance for
     * each test, so the slot starts null every time.
     */
    private final String[] heard = new String[1];

    /**
     * The summaries take the forms "success <body>", "net <code>" and "service <code> <message>";
     * the service error's response data is not recorded.
     */
    private final HttpRequest.HttpResponseListener listener = new HttpRequest.HttpResponseListener() {
        @Override
        public void onSuccess(String url, String response) {
            heard[0] = "success " + response;
        }

        @Override
        public void onNetError(String url, int errorCode) {
            heard[0] = "net " + errorCode;
        }

        @Override
        public void onWebServiceError(String url, int errorCode, String errorMessage, String responseData) {
            heard[0] = "service " + errorCode + " " + errorMessage;
        }
    };

    /** Which download callback came last, and on which thread. */
    private final HttpRequest.HttpDownloadListener download = new HttpRequest.HttpDownloadListener() {
        // Start and progress are ignored; only the finish or the error ends the wait.
        @Override
        public void onStart(long currentBytes, long totalBytes, boolean done) {
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {
        }

        @Override
        public void onFinish(long currentBytes, long totalBytes, boolean done) {
            heard[0] = "finish";
        }

        @Override
        public void onError() {
            // The thread is named by comparing the current looper with the main looper; the tests
            // require "main".
            heard[0] = "error on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker");
        }
    };

    @Test
    public void aStatusOtherThan200ReachesOnWebServiceErrorWithTheServersMessage() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800138000");
        params.put("password", "wrong-password");
        // A wrong password makes the server answer with status 400 and its message, which must
        // reach onWebServiceError unchanged.
        HttpRequest.request("https://api.shop.example/ics_app/shop/security/login", params, "test", listener);
        waitUntil(() -> heard[0] != null);
        assertEquals("service 400 手机号或密码错误", heard[0]);
    }

    @Test
    public void aNetworkFailureReachesOnNetError() throws Exception {
        // The same host on port 1 gives a connection failure rather than a server reply.
        HttpRequest.request("https://api.shop.example:1/ics_app/shop/freight", null, "test", listener);
        waitUntil(() -> heard[0] != null);
        assertEquals("net " + HttpRequest.ERROR_NET_FAILED, heard[0]);
    }

    @Test
    public void aJsonPostsServiceErrorReachesOnWebServiceErrorWithTheServersMessage() throws Exception {
        // Generating an order without logging in draws a 401 and the server's message through the
        // JSON post path.
        HttpRequest.payLoad("https://api.shop.example/ics_app/shop/order/opt/generate", "{}", "test", listener);
        waitUntil(() -> heard[0] != null);
        assertEquals("service 401 请先登录", heard[0]);
    }

    @Test
    public void aDownloadTheServerHasNotReportsAnErrorOnTheMainThreadAndSavesNothing() throws Exception {
        File apk = new File(FileUtil.getInstance().getDownloadPathName(), "shop.apk");
        // The file is deleted first, so the existence check below reflects this download alone.
        apk.delete();
        HttpRequest.download("https://api.shop.example/ics_app/download/none.apk", download);
        waitUntil(() -> heard[0] != null);
        assertEquals("error on main", heard[0]);
        assertFalse(apk.exists());
    }

    @Test
    public void aDownloadsNetworkFailureReportsAnErrorOnTheMainThread() throws Exception {
        // Port 1 again: the download fails to connect, and the error must still be delivered on
        // the main thread.
        HttpRequest.download("https://api.shop.example:1/ics_app/download/shop.apk", download);
        waitUntil(() -> heard[0] != null);
        assertEquals("error on main", heard[0]);
    }
}
