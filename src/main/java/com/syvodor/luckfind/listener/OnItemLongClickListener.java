/*
 * Callback for a list item long press, given holder, position and view.
 */
package com.syvodor.luckfind.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的长按事件
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);

}
