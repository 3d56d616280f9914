/*
 * Full-width dialog offering two roles. A click reports 1 for the student button or 2 for the
 * teacher button to OnPickRoleCallback, and the dialog then dismisses itself.
 */
package com.valsazo.iart.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;

public class PickRoleWindow extends CommonDialog implements View.OnClickListener
{
	private Button btnStudent, btnTeacher;

	private OnPickRoleCallback onPickRoleCallback;

	public PickRoleWindow(Context context)
	{
		super(context, R.layout.dlg_pick_role, LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setWindowAnimation(R.style.anim_slide_bottom);
	}

	@Override
	public void initDlgView()
	{
		btnStudent = (Button) dlgView.findViewById(R.id.btnRoleStudent);
		btnTeacher = (Button) dlgView.findViewById(R.id.btnRoleTeacher);

		btnStudent.setOnClickListener(this);
		btnTeacher.setOnClickListener(this);
	}

	public void setOnPickRoleCallback(OnPickRoleCallback callback)
	{
		onPickRoleCallback = callback;
	}

	@Override
	public void onClick(View v)
	{
		// Any other id reports nothing but still reaches the dismiss below.
		switch (v.getId())
		{
		case R.id.btnRoleStudent:
			if (onPickRoleCallback != null)
			{
				onPickRoleCallback.onPickRole(1);
			}
			break;
		case R.id.btnRoleTeacher:
			if (onPickRoleCallback != null)
			{
				onPickRoleCallback.onPickRole(2);
			}
			break;
		}
		// Runs after the callback, so the dialog closes on every click.
		dismiss();
	}

	public interface OnPickRoleCallback
	{
		/**
		 * role is only 1 or 2, as sent from onClick.
		 */
		void onPickRole(int role);
	}
}
