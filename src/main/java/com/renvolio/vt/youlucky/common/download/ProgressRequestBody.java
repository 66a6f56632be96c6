package com.renvolio.vt.youlucky.common.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * progress request body
 */
public class ProgressRequestBody extends RequestBody {

  private final RequestBody requestBody;
  private final ProgressListener progressListener;

  private BufferedSink bufferedSink;

  public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
    this.requestBody = requestBody;
    this.progressListener = progressListener;
  }

  @Override public MediaType contentType() {
    return requestBody.contentType();
  }

  @Override public long contentLength() throws IOException {
    return requestBody.contentLength();
  }

  /**
   * The sink of each write is wrapped anew, so every chunk the inner body writes passes through the
   * counting sink below into that write's sink, counted from zero.
   */
  @Override public void writeTo(BufferedSink sink) throws IOException {
    bufferedSink = Okio.buffer(sink(sink));
    //写入
    requestBody.writeTo(bufferedSink);
    //必须调用flush，否则最后一部分数据可能不会被写入
    bufferedSink.flush();
  }

  private Sink sink(Sink sink) {
    return new ForwardingSink(sink) {

      //当前写入字节数
      long bytesWritten = 0L;
      //总字节长度，避免多次调用contentLength()方法
      long contentLength = 0L;

      @Override public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // Zero means not fetched yet, so a body that reports zero is asked again on each write. If
        // it reports -1, done never becomes true.
        if (contentLength == 0) {
          //获得contentLength的值，后续不再调用
          contentLength = contentLength();
        }
        //增加当前写入的字节数
        bytesWritten += byteCount;
        if (progressListener != null) {
          // done is true only when the running count equals the reported length exactly.
          progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
        }
      }
    };
  }
}
