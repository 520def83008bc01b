/*
 * Shows and closes one shared loading ProgressDialog, and also offers toasts and unshared dialogs.
 * showLoading keeps the dialog in pbDialog and its Context in a weak reference, rebuilding the
 * dialog when called with another Context. closeLoading dismisses it and clears pbDialog, so the
 * next showLoading starts fresh.
 */
package cn.org.bjca.sdk.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.sdk.core.inner.values.ErrorHint;

import java.lang.ref.WeakReference;

/**
 * 对话框
 * 
 */
public class DialogUtils {

	private static PopupWindow pb;
	private static WeakReference<Context> mContextRef;
	public static ProgressDialog pbDialog;

	private static TextView tvTitle;
	private static TextView tvContent;
	private static Button btnPost;
	private static ImageButton btnExit;

	public static void showToast(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * loading 窗口
	 */
	public static ProgressDialog showLoading(Context con, String content) {
		if (pbDialog == null) {
			mContextRef = new WeakReference<>(con);
			pbDialog = new ProgressDialog(con);
		}
		// A different Context, or one already collected so that get() returns null, gets a new
		// dialog built on the Context just passed.
		if (con != mContextRef.get()) {
			pbDialog = null;
			mContextRef = new WeakReference<Context>(con);
			pbDialog = new ProgressDialog(con);
		}
		pbDialog.setIndeterminate(true);
		pbDialog.setCancelable(true);
		pbDialog.setMessage(content);
		// A dialog already on screen is dismissed before show(), so the new message appears in a
		// fresh show. Errors from show() are logged, not thrown.
		if (pbDialog.isShowing()) {
			pbDialog.dismiss();
		}
		try {
			pbDialog.show();
		} catch (Exception e) {
			Logs.e("DialogUtils", e);
		}
		return pbDialog;
	}

	/**
	 * loading 窗口
	 */
	public static ProgressDialog showLoading(Context con) {
		return showLoading(con,ErrorHint.USER_NETWORK_LOAD);
	}

	/**
	 * loading 窗口
	 */
	public static ProgressDialog getLoading(Context con,String str) {
		// Unlike showLoading, this dialog is not stored, so closeLoading cannot dismiss it; the
		// caller must show and dismiss it.
		ProgressDialog dialog = new ProgressDialog(con);
		dialog.setMessage(str);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * loading 关闭
	 */
	public static void closeLoading() {
		if (pbDialog != null) {
			if (pbDialog.isShowing()) {
				pbDialog.dismiss();
			}
			pbDialog = null;
		}
	}
}
