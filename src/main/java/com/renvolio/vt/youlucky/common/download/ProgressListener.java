/*
 * Callback for transfer progress: bytes so far, total length and a done flag.
 */
package com.renvolio.vt.youlucky.common.download;

/**
 * progress listener
 */
public interface ProgressListener {

  void onProgress(long progress, long total, boolean done);
}
