package com.valsazo.iart.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's pop-up windows: a title-less dialog holding one inflated layout, sized
 * width x height. Subclasses look up their views in initDlgView, which runs from this constructor.
 */
public abstract class CommonDialog extends Dialog
{
	protected Context context;
	protected View dlgView;

	public CommonDialog(Context context, int layoutRes, int width, int height)
	{
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		this.context = context;
		dlgView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(dlgView);
		Window window = getWindow();
		// A plain background without the theme's frame padding, so MATCH_PARENT spans the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setLayout(width, height);
		initDlgView();
	}

	public abstract void initDlgView();

	public void setWindowAnimation(int styleRes)
	{
		getWindow().setWindowAnimations(styleRes);
	}

	/**
	 * 在屏幕底部显示
	 */
	public void showAtBottom()
	{
		getWindow().setGravity(Gravity.BOTTOM);
		show();
	}
}
