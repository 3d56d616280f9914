/*
 * Inflates a nine-button layout and treats photoList as the one source for what the buttons show;
 * each change to the list is followed by updateView, which redraws every button from it. A tap on
 * the slot whose index equals the list size opens PickPhotoWindow. addPhoto closes that window and
 * appends the given file. A long press on a filled slot offers deletion, then reports the removed
 * index to OnEditPhotoListener.
 */
package com.valsazo.iart.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.PictureUtil;
import com.valsazo.iart.widget.dialog.PickPhotoWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to maxCount photo slots; filled slots show thumbnails, the first empty slot is an add
 * button, and later slots stay hidden.
 */
public class EditPhotoLayout extends LinearLayout
{
	private Context context;
	/**
	 * Files in slot order: index i is drawn on btns[i], and the list size is also the index of the
	 * add slot.
	 */
	private List<File> photoList;

	/**
	 * Arrays and click listeners are built from maxCount in init, so changing it later does not
	 * resize them.
	 */
	private int maxCount = 9;

	private Button[] btns;

	/**
	 * Created once in init, shown by a tap on the add slot and dismissed in addPhoto.
	 */
	private PickPhotoWindow photoWindow;

	public EditPhotoLayout(Context context)
	{
		super(context);
		init(context);
	}

	public EditPhotoLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public EditPhotoLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated children to this layout, so the findViewById calls below can reach
		// the nine buttons.
		inflater.inflate(R.layout.layout_edit_photo, this);

		// Exactly nine buttons are wired below, so maxCount here must not exceed 9.
		btns = new Button[maxCount];
		btns[0] = (Button) findViewById(R.id.btnEditPhoto1);
		btns[1] = (Button) findViewById(R.id.btnEditPhoto2);
		btns[2] = (Button) findViewById(R.id.btnEditPhoto3);
		btns[3] = (Button) findViewById(R.id.btnEditPhoto4);
		btns[4] = (Button) findViewById(R.id.btnEditPhoto5);
		btns[5] = (Button) findViewById(R.id.btnEditPhoto6);
		btns[6] = (Button) findViewById(R.id.btnEditPhoto7);
		btns[7] = (Button) findViewById(R.id.btnEditPhoto8);
		btns[8] = (Button) findViewById(R.id.btnEditPhoto9);

		// Must exist before updateView runs at the end of init, because updateView reads its size.
		photoList = new ArrayList<File>();

		photoWindow = new PickPhotoWindow(context);

		for (int i = 0; i < maxCount; i++)
		{
			// Each listener keeps its own slot index, so one listener class serves every slot.
			btns[i].setOnClickListener(new OnPieceClickListener(i));
			btns[i].setOnLongClickListener(new OnPieceLongClickListener(i));
		}

		// With an empty list this leaves only btns[0] visible, acting as the add button.
		updateView();
	}

	/**
	 * Two passes share i. The first shows a thumbnail for each file, decoded from its path by
	 * PictureUtil.getSmallBitmap. The second resets each remaining slot to the add image and hides
	 * it. Example with maxCount 9 and 3 files: slots 0 to 2 show photos, slots 3 to 8 are hidden,
	 * and then slot 3 is made visible as the add button. With 9 files, no slot is re-shown.
	 */
	private synchronized void updateView()
	{
		int i = 0;
		for (; i < photoList.size(); i++)
		{
			btns[i].setVisibility(View.VISIBLE);
			btns[i].setBackground(
					BitmapTool.Bitmap2Drawable(
							context,
							PictureUtil.getSmallBitmap(photoList.get(i).getPath())
							));
		}
		for (; i < maxCount; i++)
		{
			btns[i].setBackgroundResource(R.drawable.btn_add);
			btns[i].setVisibility(View.INVISIBLE);
		}
		// 显示下一个空位的添加按钮
		if (photoList.size() < maxCount)
		{
			btns[photoList.size()].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置照片最多数量
	 */
	public void setMaxCount(int maxCount)
	{
		this.maxCount = maxCount;
	}

	/**
	 * 添加一张图片
	 */
	public synchronized void addPhoto(File f)
	{
		// The window is dismissed even when f is null, so a cancelled pick still closes it and
		// redraws the grid.
		photoWindow.dismiss();
		if (f != null)
		{
			photoList.add(f);
		}
		updateView();
	}

	/**
	 * 获取图片文件列表
	 */
	public List<File> getPhotoList()
	{
		// Returns the field itself, not a copy, so callers see later adds and deletes.
		return photoList;
	}

	private OnEditPhotoListener listener;

	public void setOnEditPhotoListener(OnEditPhotoListener listener)
	{
		this.listener = listener;
	}

	public interface OnEditPhotoListener
	{
		/**
		 * Receives the index the photo had before removal; by then the list has already shrunk and
		 * the view has been redrawn.
		 */
		void onPhotoDelete(int position);
	}

	private class OnPieceClickListener implements OnClickListener
	{
		private int i;

		public OnPieceClickListener(int i)
		{
			this.i = i;
		}

		@Override
		public void onClick(View v)
		{
			// Only the add slot, whose index equals the current photo count, reacts to a tap; taps
			// on thumbnails do nothing.
			if (i == photoList.size())
			{
				photoWindow.showAtBottom();
			}
		}
	}

	private class OnPieceLongClickListener implements OnLongClickListener
	{
		private int i;

		public OnPieceLongClickListener(int i)
		{
			this.i = i;
		}

		@Override
		public boolean onLongClick(View v)
		{
			// Only filled slots offer deletion, but a long press on the add slot is still
			// consumed.
			if (i < photoList.size())
			{
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setPositiveButton("删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// remove(int) shifts later photos down one place, and updateView then
						// redraws them, so slot i shows the next photo.
						photoList.remove(i);
						updateView();
						if (listener != null)
						{
							listener.onPhotoDelete(i);
						}
					}
				}).show();
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}
}
