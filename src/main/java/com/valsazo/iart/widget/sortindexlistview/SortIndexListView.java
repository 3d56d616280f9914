package com.valsazo.iart.widget.sortindexlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.iart.R;
import com.valsazo.iart.adapter.CommonAdapter;
import com.valsazo.iart.adapter.ViewHolder;
import com.valsazo.iart.network.bean.CityInfo;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * City list sorted by pinyin and grouped under initial letters, with a letter bar on the right that
 * jumps to a letter. Names that do not start with a letter go under "#", at the end.
 */
public class SortIndexListView extends FrameLayout
{
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	private ListView lv;
	private TextView dialog;

	/** The initial letter of each row, in list order. */
	private List<String> letters = new ArrayList<String>();

	public SortIndexListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_sort_index_listview, this);
		lv = (ListView) findViewById(R.id.country_lvcountry);
		dialog = (TextView) findViewById(R.id.dialog);
		LinearLayout sideBar = (LinearLayout) findViewById(R.id.sidrbar);

		for (String s : LETTERS)
		{
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextSize(11);
			tv.setGravity(Gravity.CENTER);
			sideBar.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
					.MATCH_PARENT, 0, 1));
		}
		sideBar.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				{
					dialog.setVisibility(View.INVISIBLE);
					return true;
				}
				int i = (int) (event.getY() / v.getHeight() * LETTERS.length);
				if (i >= 0 && i < LETTERS.length)
				{
					dialog.setText(LETTERS[i]);
					dialog.setVisibility(View.VISIBLE);
					// Letters with no city leave the list where it is.
					int pos = letters.indexOf(LETTERS[i]);
					if (pos >= 0)
					{
						lv.setSelection(pos);
					}
				}
				return true;
			}
		});
	}

	public void setSourceDataList(List<CityInfo> data)
	{
		final Map<CityInfo, String> keys = new HashMap<CityInfo, String>();
		for (CityInfo c : data)
		{
			keys.put(c, getPinyin(c.city_name));
		}
		List<CityInfo> cities = new ArrayList<CityInfo>(data);
		Collections.sort(cities, new Comparator<CityInfo>()
		{
			@Override
			public int compare(CityInfo a, CityInfo b)
			{
				String ka = keys.get(a);
				String kb = keys.get(b);
				if (ka.startsWith("#") != kb.startsWith("#"))
				{
					return ka.startsWith("#") ? 1 : -1;
				}
				return ka.compareTo(kb);
			}
		});
		letters = new ArrayList<String>();
		for (CityInfo c : cities)
		{
			letters.add(keys.get(c).substring(0, 1));
		}

		lv.setAdapter(new CommonAdapter<CityInfo>(getContext(), cities,
				R.layout.activity_group_member_item)
		{
			@Override
			public void conver(ViewHolder holder, CityInfo item, int position)
			{
				holder.setText(R.id.title, item.city_name);
				// The letter header shows on the first row of each letter only.
				TextView catalog = (TextView) holder.getView(R.id.catalog);
				String letter = letters.get(position);
				if (position == 0 || !letter.equals(letters.get(position - 1)))
				{
					catalog.setVisibility(View.VISIBLE);
					catalog.setText(letter);
				} else
				{
					catalog.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		lv.setOnItemClickListener(listener);
	}

	/**
	 * Upper-case pinyin of the name, e.g. 福州市 gives FU2ZHOU1SHI4; "#" is put in front when it
	 * does not start with a letter.
	 */
	private static String getPinyin(String name)
	{
		String s;
		try
		{
			// Read as whole words, so that 厦门 gives XIA rather than SHA.
			s = PinyinHelper.toHanYuPinyinString(name, new HanyuPinyinOutputFormat(), "", true).toUpperCase(Locale.US);
		} catch (BadHanyuPinyinOutputFormatCombination e)
		{
			throw new IllegalStateException(e);
		}
		if (s.length() > 0 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z')
		{
			return s;
		}
		return "#" + s;
	}
}
