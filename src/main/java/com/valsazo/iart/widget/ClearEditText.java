package com.valsazo.iart.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valsazo.iart.R;

/**
 * An input field with a clear button that shows only while the field holds text.
 */
public class ClearEditText extends LinearLayout
{
	private EditText edit;
	private ImageButton btnClear;

	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_clear_edit, this);
		edit = (EditText) findViewById(R.id.clearEdit);
		btnClear = (ImageButton) findViewById(R.id.clearBtn);
		btnClear.setVisibility(View.INVISIBLE);

		btnClear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				edit.setText("");
			}
		});
		edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	public String getText()
	{
		return edit.getText().toString();
	}

	public void setText(String text)
	{
		edit.setText(text);
	}

	public void setHint(String hint)
	{
		edit.setHint(hint);
	}

	public void setKeyListener(KeyListener listener)
	{
		edit.setKeyListener(listener);
	}

	public EditText getEdit()
	{
		return edit;
	}
}
