package com.valsazo.iart.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsazo.iart.R;
import com.valsazo.iart.manager.ImageLoadManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏: one picture page per banner, a row of dots for the current page, and an optional
 * automatic turn to the next page.
 */
public class BannerViewPager extends ViewPager
{
	/** While true a tap on a page opens the banner's detail page. */
	public boolean isBannerClickable;

	private List<ImageView> views = new ArrayList<ImageView>();
	private Drawable dotNor, dotSel;
	private int dotSize;

	private Handler handler = new Handler();
	private Runnable rollTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (views.size() > 0)
			{
				setCurrentItem((getCurrentItem() + 1) % views.size());
			}
			handler.postDelayed(this, 3000);
		}
	};

	public BannerViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		dotNor = getResources().getDrawable(R.drawable.dot_nor);
		dotSel = getResources().getDrawable(R.drawable.dot_sel);
		dotSize = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void createView(List<Banner> data)
	{
		views = new ArrayList<ImageView>();
		for (final Banner b : data)
		{
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoadManager.getInstance(getContext()).displayImage(
					NetConstants.HOST + b.banner_imgurl, iv);
			iv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isBannerClickable)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(NetConstants.URL_BANNER_DETAIL + "?id=" + b.id)));
					}
				}
			});
			views.add(iv);
		}
		setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 开始自动翻页; may be called before createView.
	 */
	public void startRoll()
	{
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, 3000);
	}

	public void stopRoll()
	{
		handler.removeCallbacks(rollTask);
	}

	/**
	 * Draws the dots centred near the bottom, over the pages; the current page's dot uses dot_sel.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		int count = views.size();
		// The pages scroll the canvas, so the dots follow getScrollX() to stay in place.
		int left = getScrollX() + (getWidth() - (2 * count - 1) * dotSize) / 2;
		int top = getHeight() - 2 * dotSize;
		for (int i = 0; i < count; i++)
		{
			Drawable dot = i == getCurrentItem() ? dotSel : dotNor;
			dot.setBounds(left, top, left + dotSize, top + dotSize);
			dot.draw(canvas);
			left += 2 * dotSize;
		}
	}
}
