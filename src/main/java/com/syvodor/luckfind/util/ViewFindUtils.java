package com.syvodor.luckfind.util;

import android.util.SparseArray;
import android.view.View;

/**
 * findViewById精简方案
 * 使用方法：
 * 例如：
 *  TextView textView = find(view,R.id.text1);
 */
public class ViewFindUtils {
    /**
     * 快速 findViewById 的方式，查找结果缓存在view的Tag中
     * @param resId findViewById 的 resId
     * @param <T> 返回的View类型（泛型）
     * @return 返回此id对应的View
     */
    public static <T extends View> T hold(View view, int resId) {
        // The view's tag is used as the cache, so any other tag type fails this cast. A null
        // lookup result is not kept, so a missing id is searched again on every call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            // 创建并put进view的Tag中
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(resId);
        if (null == childView) {
            childView = view.findViewById(resId);
            viewHolder.put(resId, childView);
        }
        return (T) childView;

    }

    public static <T extends View> T find(View parent, int resId) {
        return parent.findViewById(resId);
    }

}
