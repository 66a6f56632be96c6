/*
 * Wraps an AlertDialog.Builder and the single AlertDialog it creates: the set* calls fill the
 * builder, and the first show() or show(int) builds the dialog once and keeps it for reuse.
 * Because of that, builder setters only shape a dialog that has not been shown yet.
 * setCanceledOnTouchOutside and setOnCancelListener act only on an existing dialog and do nothing
 * before the first show. Each show also sets the dialog window's keyboard behavior and caches that
 * window for getWindow().
 */
package com.renvolio.vt.youlucky.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvolio.vt.youlucky.R;

public class AlertWidget {
	private Context context = null;
	/**
	 * Null until the first show; after that it holds the shown dialog's window.
	 */
	private Window window;
	private AlertDialog dlg;
	private AlertDialog.Builder builder;

	public AlertWidget(Context context) {
		this.context = context;
			builder = new AlertDialog.Builder(this.context);
	}

	public void close() {
		if (dlg != null && dlg.isShowing())
			dlg.dismiss();
	}

	public AlertDialog getDlg() {
		return dlg;
	}

	public Window getWindow() {
		return window;
	}

	public boolean isDialogShow() {
		return dlg == null ? false : dlg.isShowing();
	}

	public void setCancelListener(String str, OnClickListener listener) {
		builder.setNegativeButton(str, listener);
	}

	/**
	 * Applied to both builder and dialog, so the flag holds whether the dialog is already built or
	 * is created later.
	 */
	public void setCancelable(boolean flag) {
		if (builder != null)
			builder.setCancelable(flag);
		if (dlg != null)
			dlg.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		if (dlg != null)
			dlg.setCanceledOnTouchOutside(flag);
	}

	public void setContent(String str) {
		builder.setMessage(str);
	}

	public void setIcoResourceId(int id) {
		// -1 means no icon, and the builder is left unchanged.
		if (id != -1)
			builder.setIcon(id);
	}

	public void setMenu(String[] str, OnClickListener listener) {
		builder.setItems(str, listener);
	}

	public void setOKListener(String str, OnClickListener listener) {
		builder.setNeutralButton(str, listener);
	}

	public void setOKListenerWithCancelDefault(String str,
			OnClickListener listener) {
		builder.setNeutralButton(str, listener);
		// Adds a negative button with a fixed label that only dismisses the dialog.
		builder.setNegativeButton("取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int paramInt) {
				dialog.dismiss();
			}
		});
	}

	public void setOnCancelListener(OnCancelListener listener) {
		if (dlg != null)
			dlg.setOnCancelListener(listener);
	}

	public void setTitle(String str) {
		builder.setTitle(str);
	}
	public void setView(View view){
		builder.setView(view);
	}

	public void show() {
		// Reuses the dialog built earlier, so builder changes made after the first show are not
		// picked up.
		if (dlg == null)
			dlg = builder.create();
		dlg.show();
		window = dlg.getWindow();
		// clear FLAG_ALT_FOCUSABLE_IM so inputs in the dialog can bring up the keyboard
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Pans the window rather than resizing it, and asks for the keyboard as soon as the dialog
		// opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void showBar() {
		close();
		// Closes any showing dialog, then shows it again with the loading layout as its whole
		// content.
		show(R.layout.loading_circle);
	}

	public void setOKListenerWithCancelDefault(DialogInterface.OnClickListener onClickListener) {
		builder.setNeutralButton("确定", onClickListener);
		builder.setNegativeButton("取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int paramInt) {
				dialog.dismiss();
			}
		});
	}

	public AlertWidget(Context context,boolean isDefaultStyle) {
		this.context = context;
		if (isDefaultStyle){
			// true picks the R.style.dialog theme; false uses the context's default dialog theme.
			builder = new AlertDialog.Builder(this.context, R.style.dialog);
		} else{
			builder = new AlertDialog.Builder(this.context);
		}
	}



	public void show(int layId) {
		if (dlg == null)
			dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		window = dlg.getWindow();
		// A transparent background means only the custom layout's own drawing is visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set after show, so it replaces whatever content the builder gave the window.
		window.setContentView(layId);
	}


}
