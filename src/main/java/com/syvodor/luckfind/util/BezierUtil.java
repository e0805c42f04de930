/*
 * Evaluates quadratic and cubic Bézier curves at parameter t with the Bernstein formulas,
 * returning a new PointF on each call. The inputs are not modified.
 */
package com.syvodor.luckfind.util;

import android.graphics.PointF;

/**
 * 贝塞尔工具类
 */
public class BezierUtil {

    /**
     * 二次贝塞尔公式
     */
    public static PointF CalculateBezierPointForQuadratic(float t, PointF p0, PointF p1, PointF p2) {
        PointF point = new PointF();
        // Example: t = 0.5 gives weights 0.25, 0.5 and 0.25 on p0, p1 and p2. t is not clamped, so
        // t = 0 yields p0 and t = 1 yields p2.
        float temp = 1 - t;
        point.x = (float) (Math.pow(temp, 2) * p0.x + 2 * t * temp * p1.x + Math.pow(t, 2) * p2.x);
        point.y = (float) (Math.pow(temp, 2) * p0.y + 2 * t * temp * p1.y + Math.pow(t, 2) * p2.y);
        return point;
    }

    /**
     * 3次贝塞尔公式
     * @param t         百分比
     * @param p0        起始点
     * @param p1        控制点1
     * @param p2        控制点2
     * @param p3        结束点
     * @return          返回点
     */
    public static PointF CalculateBezierPointForCubic(float t, PointF p0, PointF p1, PointF p2, PointF p3)
    {
        // Weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3. At t = 0.5 they are 0.125, 0.375,
        // 0.375 and 0.125, which sum to 1.
        PointF point = new PointF();
        // 三次方公式
        point.x = (float) (p0.x * Math.pow(1 - t, 3) + 3 * p1.x * t * Math.pow(1 - t, 2) + 3 * p2.x * Math.pow(t, 2) * (1 - t) + p3.x * Math.pow(t, 3));
        point.y = (float) (p0.y * Math.pow(1 - t, 3) + 3 * p1.y * t * Math.pow(1 - t, 2) + 3 * p2.y * Math.pow(t, 2) * (1 - t) + p3.y * Math.pow(t, 3));
        return point;
    }

}
