/*
 * Builds preconfigured view animations: pulsing scales, straight-line moves and a fixed rotation.
 * Each method returns a new Animation for the caller to start on a view. The move helpers share
 * lineTime and keep their end position drawn, and their listener lets a caller start the next
 * segment when one ends, so successive calls can trace a path of horizontal and vertical lines.
 */
package com.syvodor.luckfind.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    /**
     * Duration in milliseconds shared by all five translate helpers; changing it changes the speed
     * of every line segment.
     */
    private static long lineTime = 800;

    public static ScaleAnimation  scaleAnimation(){
        //参数类型：float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Shrinks to half size about the centre and, because each repeat reverses, grows back,
        // pulsing every 900 ms until cancelled.
        scaleAnimation.setDuration(900);
        scaleAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        scaleAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        return scaleAnimation;
    }

    public static ScaleAnimation  scaleAnimation3(){
        //参数类型：float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        // One reversed repeat means one shrink to 70% and one return, 800 ms in total, ending at
        // full size.
        scaleAnimation.setRepeatCount(1);//动画的重复次数
        scaleAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        return scaleAnimation;
    }

    /**
     * The pivot sits at 0.9 of the view's width and height, so the 10% shrink pulls toward a point
     * near the bottom-right corner rather than the centre.
     */
    public static ScaleAnimation scaleAnimation2(){
        //参数类型：float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.9f);
        scaleAnimation.setDuration(1200);
        scaleAnimation.setRepeatCount(Animation.INFINITE);//动画的重复次数
        scaleAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        return scaleAnimation;
    }



    public static TranslateAnimation translateAnimation1(int distance, Animation.AnimationListener listener){
        // Coordinates are pixel offsets from the view's laid-out position: this moves straight
        // down by distance, or up when distance is negative.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, distance);
        translateAnimation.setDuration(lineTime);
        // Fill-after keeps the final offset drawn, but the view's layout position and touch area
        // stay where they were.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }

    public static TranslateAnimation translateAnimation2(int distance, int startY, Animation.AnimationListener listener){
        // Horizontal segment at height startY, so it can follow translateAnimation1 when startY
        // equals that call's distance.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, distance, startY, startY);
        translateAnimation.setDuration(lineTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }

    public static TranslateAnimation translateAnimation3(int distance, int statY,int endY, Animation.AnimationListener listener){
        // Vertical segment at fixed x offset distance; translateAnimation5 builds the same shape
        // with parameters named x, statY and endY.
        TranslateAnimation translateAnimation = new TranslateAnimation(distance, distance, statY, endY);
        translateAnimation.setDuration(lineTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }



    public static TranslateAnimation translateAnimation4(int statX, int endX, int endY, Animation.AnimationListener listener){
        TranslateAnimation translateAnimation = new TranslateAnimation(statX, endX, endY, endY);
        translateAnimation.setDuration(lineTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }

    public static TranslateAnimation translateAnimation5(int x,int statY, int endY, Animation.AnimationListener listener){
        TranslateAnimation translateAnimation = new TranslateAnimation(x, x, statY, endY);
        translateAnimation.setDuration(lineTime);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }


    //旋转动画
    public static RotateAnimation rotateAnimation(){
        // Both angles are 500 degrees, so for 2000 ms the view is drawn turned by that fixed angle
        // about pixel point (30, 30), then returns to normal because fill-after is not set.
        RotateAnimation rotateAnimation = new RotateAnimation(500, 500, 30, 30);
        rotateAnimation.setDuration(2000);
        return rotateAnimation;
    }


}
