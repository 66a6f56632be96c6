/*
 * Wraps a ResponseBody so that reading its source reports each chunk to a ProgressListener;
 * content type and length are passed straight through from the wrapped body.
 */
package com.renvolio.vt.youlucky.common.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * progress response body
 */
public class ProgressResponseBody extends ResponseBody {

  private final ResponseBody responseBody;
  private final ProgressListener progressListener;

  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
    this.responseBody = responseBody;
    this.progressListener = progressListener;
  }

  @Override public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override public long contentLength() {
    return responseBody.contentLength();
  }

  @Override public BufferedSource source() {
    // Built once and cached, so repeated source() calls share one counting wrapper and one running
    // total.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(source(responseBody.source()));
    }
    return bufferedSource;
  }

  private Source source(Source source) {
    return new ForwardingSource(source) {

      //当前读取字节数
      long totalBytesRead = 0L;

      @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        //增加当前读取的字节数 如果读取完成了bytesRead会返回-1
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
        if (progressListener != null) {
          // The total is whatever the wrapped body reports each time, and done is true only on the
          // read that returns -1.
          progressListener.onProgress(totalBytesRead, responseBody.contentLength(),
              bytesRead == -1);
        }
        return bytesRead;
      }
    };
  }
}
