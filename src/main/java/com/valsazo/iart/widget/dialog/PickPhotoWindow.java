package com.valsazo.iart.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;

/**
 * Bottom sheet offering camera or album. The picture comes back to the host Activity's
 * onActivityResult with request code 1 (camera) or 2 (album); the host dismisses this window.
 */
public class PickPhotoWindow extends CommonDialog implements View.OnClickListener
{
	private Button btnPhoto, btnAlbum, btnCancel;

	public PickPhotoWindow(Context context)
	{
		super(context, R.layout.window_modify_avatar, LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setWindowAnimation(R.style.anim_slide_bottom);
	}

	@Override
	public void initDlgView()
	{
		btnPhoto = (Button) dlgView.findViewById(R.id.btnAvatarPhoto);
		btnAlbum = (Button) dlgView.findViewById(R.id.btnAvatarAlbum);
		btnCancel = (Button) dlgView.findViewById(R.id.btnAvatarCancel);

		btnPhoto.setOnClickListener(this);
		btnAlbum.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnAvatarPhoto:
			// 拍照: no EXTRA_OUTPUT, so the result carries the picture as a "data" Bitmap.
			((Activity) context).startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.btnAvatarAlbum:
			// 从相册选择
			Intent it = new Intent(Intent.ACTION_PICK, null);
			it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) context).startActivityForResult(it, 2);
			break;
		case R.id.btnAvatarCancel:
			dismiss();
			break;
		}
	}
}
