/*
 * Turns progress calls from any thread into main-thread UI callbacks: onProgress posts START once,
 * then UPDATE on every call, then FINISH when done is true, each through UIHandler, which invokes
 * onUIStart, onUIProgress or onUIFinish.
 */
package com.renvolio.vt.youlucky.common.download;

import android.os.Handler;
import android.os.Message;

/**
 * UI progress listener
 */
public abstract class UIProgressListener implements ProgressListener {

  //是否已发送开始消息
  private boolean startSent = false;
  /**
   * The handler keeps only a weak reference back, so this listener owns the handler and not the
   * other way round.
   */
  private final Handler mHandler = new UIHandler(this);

  @Override public void onProgress(long progress, long total, boolean done) {
    // startSent is never reset, so one instance sends START only for its very first call, even if
    // it is reused for several transfers.
    if (!startSent) {
      startSent = true;
      Message message = Message.obtain();
      // Each message gets its own ProgressModel, so later calls can't change values that are
      // already queued.
      message.obj = new ProgressModel(progress, total, done);
      message.what = ProgressHandler.START;
      mHandler.sendMessage(message);
    }
    Message message = Message.obtain();
    message.obj = new ProgressModel(progress, total, done);
    message.what = ProgressHandler.UPDATE;
    mHandler.sendMessage(message);
    // Posted after the UPDATE, so on the main thread the final onUIProgress runs before
    // onUIFinish.
    if (done) {
      message = Message.obtain();
      message.obj = new ProgressModel(progress, total, done);
      message.what = ProgressHandler.FINISH;
      mHandler.sendMessage(message);
    }
  }

  public void onUIStart(long currentBytes, long contentLength, boolean done) {
  }

  public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

  public void onUIFinish(long currentBytes, long contentLength, boolean done) {
  }

  private static class UIHandler extends ProgressHandler {

    public UIHandler(UIProgressListener uiProgressListener) {
      super(uiProgressListener);
    }

    @Override
    public void progress(UIProgressListener listener, long currentBytes, long contentLength,
        boolean done) {
      if (listener != null) {
        listener.onUIProgress(currentBytes, contentLength, done);
      }
    }

    @Override
    public void start(UIProgressListener listener, long currentBytes, long contentLength,
        boolean done) {
      if (listener != null) {
        listener.onUIStart(currentBytes, contentLength, done);
      }
    }

    @Override
    public void finish(UIProgressListener listener, long currentBytes, long contentLength,
        boolean done) {
      if (listener != null) {
        listener.onUIFinish(currentBytes, contentLength, done);
      }
    }
  }
}
