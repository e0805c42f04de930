/*
 * Callback that receives the clicked list item's position.
 */
package com.syvodor.luckfind.listener;

/**
 * 列表的点击事件
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
