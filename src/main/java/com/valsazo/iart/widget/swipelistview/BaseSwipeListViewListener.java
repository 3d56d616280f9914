package com.valsazo.iart.widget.swipelistview;

/**
 * Callbacks of SwipeListView; override the ones needed.
 */
public class BaseSwipeListViewListener
{
	/**
	 * A row's front view was tapped; position is the adapter position.
	 */
	public void onClickFrontView(int position)
	{
	}
}
