/*
 * Empty marker interface that the screen callback interfaces extend.
 */
package com.renvolio.vt.youlucky.presenters.interfaceview;

public interface MvpView {
}
