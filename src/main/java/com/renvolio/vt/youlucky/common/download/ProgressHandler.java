/*
 * Delivers download progress on the main thread: messages tagged UPDATE, START or FINISH carry a
 * ProgressModel, and handleMessage unpacks it and forwards the counts to the matching abstract
 * callback that a subclass implements. The listener is held only weakly, so once it has been
 * collected any queued messages for it are dropped silently.
 */
package com.renvolio.vt.youlucky.common.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * progress handler
 */
public abstract class ProgressHandler extends Handler {

  /**
   * Message codes 1, 2 and 3; any other code falls through to the base Handler.
   */
  public static final int UPDATE = 0x01;
  public static final int START = UPDATE + 1;
  public static final int FINISH = UPDATE + 2;
  /**
   * Weak so that messages still waiting in the queue don't keep the listener alive.
   */
  private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

  public ProgressHandler(UIProgressListener uiProgressListener) {
    // Bound to the main looper, so the callbacks run on the UI thread whichever thread sends the
    // message.
    super(Looper.getMainLooper());
    mUIProgressListenerWeakReference = new WeakReference<UIProgressListener>(uiProgressListener);
  }

  @Override public void handleMessage(Message msg) {
    switch (msg.what) {
      case UPDATE:
        UIProgressListener listener = mUIProgressListenerWeakReference.get();
        if (listener != null) {
          // For all three codes msg.obj must be a ProgressModel, or this cast throws
          // ClassCastException.
          ProgressModel progressModel = (ProgressModel) msg.obj;
          progress(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
              progressModel.isDone());
        }
        break;
      case START:
        listener = mUIProgressListenerWeakReference.get();
        if (listener != null) {
          ProgressModel progressModel = (ProgressModel) msg.obj;
          start(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
              progressModel.isDone());
        }
        break;
      case FINISH:
        listener = mUIProgressListenerWeakReference.get();
        if (listener != null) {
          ProgressModel progressModel = (ProgressModel) msg.obj;
          finish(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(),
              progressModel.isDone());
        }
        break;
      default:
        super.handleMessage(msg);
        break;
    }
  }

  public abstract void progress(UIProgressListener listener, long currentBytes, long contentLength,
      boolean done);

  public abstract void start(UIProgressListener listener, long currentBytes, long contentLength,
      boolean done);

  public abstract void finish(UIProgressListener listener, long currentBytes, long contentLength,
      boolean done);
}
