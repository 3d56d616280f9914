/*
 * Full-width dialog with four buttons. onClick maps each button to a fixed category label and
 * hands it to OnPickTypeListener, and the dialog then dismisses itself.
 */
package com.valsazo.iart.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;

public class PickTypeWindow extends CommonDialog implements View.OnClickListener
{
	public PickTypeWindow(Context context)
	{
		super(context, R.layout.window_pick_type, LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setWindowAnimation(R.style.anim_slide_bottom);
	}

	@Override
	public void initDlgView()
	{
		// These fields are declared below this method, which Java allows; they stay null until
		// initDlgView runs.
		btnArt = (Button) dlgView.findViewById(R.id.btnPickTypeArt);
		btnVocal = (Button) dlgView.findViewById(R.id.btnPickTypeVocal);
		btnDance = (Button) dlgView.findViewById(R.id.btnPickTypeDance);
		btnInstrument = (Button) dlgView.findViewById(R.id.btnPickTypeInstrument);

		btnArt.setOnClickListener(this);
		btnVocal.setOnClickListener(this);
		btnDance.setOnClickListener(this);
		btnInstrument.setOnClickListener(this);
	}

	private Button btnArt, btnVocal, btnDance, btnInstrument;

	private OnPickTypeListener onPickTypeListener;

	@Override
	public void onClick(View v)
	{
		// An unmatched id leaves this empty, and the listener still receives the empty string.
		String type = "";
		switch (v.getId())
		{
		case R.id.btnPickTypeArt:
			type = "美术";
			break;
		case R.id.btnPickTypeVocal:
			type = "播音";
			break;
		case R.id.btnPickTypeDance:
			type = "舞蹈";
			break;
		case R.id.btnPickTypeInstrument:
			type = "音乐";
			break;
		}
		// Without a listener the choice is dropped, but the dialog still closes.
		if (onPickTypeListener != null)
		{
			onPickTypeListener.pickType(type);
		}
		dismiss();
	}

	/**
	 * Read at click time, so it can be set any time after construction.
	 */
	public void setOnPickTypeListener(OnPickTypeListener listener)
	{
		this.onPickTypeListener = listener;
	}

	public interface OnPickTypeListener
	{
		/**
		 * 选择种类
		 * @param type 种类品目，如 舞蹈
		 */
		void pickType(String type);
	}
}
