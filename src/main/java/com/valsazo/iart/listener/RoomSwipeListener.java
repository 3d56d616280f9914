/*
 * Opens ClassroomDetailActivity with the tapped ClassroomInfo when the front view of a
 * SwipeListView row is clicked, and lets callers drop an entry from the list. The list is held by
 * reference rather than copied, so positions here must follow the order of the list the view
 * shows.
 */
package com.valsazo.iart.listener;

import android.content.Context;
import android.content.Intent;

import com.valsazo.iart.ClassroomDetailActivity;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.widget.swipelistview.BaseSwipeListViewListener;
import com.valsazo.iart.widget.swipelistview.SwipeListView;

import java.util.List;

/**
 * 教室列表item的滑动监听器
 */

public class RoomSwipeListener extends BaseSwipeListViewListener {

    private Context context;
    private SwipeListView slv;
    private List<ClassroomInfo> data;

    public RoomSwipeListener(Context context, List<ClassroomInfo> data,
            SwipeListView slv) {
        super();
        this.context = context;
        this.data = data;
        this.slv = slv;
    }

    public void removeItemData(int position) {
        // Removes from the caller's own list object; a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        data.remove(position);
    }

    @Override
    public void onClickFrontView(int position) {
        ClassroomInfo info = data.get(position);
        Intent it = new Intent(context, ClassroomDetailActivity.class);
        it.putExtra("info", info);
        context.startActivity(it);
    }
}
