/*
 * Holds one static ProgressDialog. showProgressDlg builds and shows a new one, using a default
 * message when the text is null or empty. dismissProgressDlg closes the most recent one, if any
 * has been shown.
 */
package com.valsazo.iart.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class ProgressDialogUtil
{
	private static ProgressDialog progressDlg;

	public static void showProgressDlg(Context context, String dlgContent)
	{
		progressDlg = new ProgressDialog(context);
		progressDlg.setMessage(TextUtils.isEmpty(dlgContent) ? "请稍等..." : dlgContent);
		progressDlg.show();
	}

	public static void dismissProgressDlg()
	{
		if (progressDlg != null)
		{
			progressDlg.dismiss();
		}
	}
}
