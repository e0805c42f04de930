/*
 * Callback for a click on a child view inside a list item.
 */
package com.syvodor.luckfind.listener;

public interface OnItemChildClickListener {

    void onItemChildClick(int position);

}
