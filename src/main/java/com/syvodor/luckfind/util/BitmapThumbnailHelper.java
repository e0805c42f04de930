/*
 * Builds downscaled bitmaps in two decoding passes. The first pass reads only the image size. A
 * power-of-sampling factor is then derived from one requested dimension, and the second pass
 * decodes the pixels with that factor and an alpha-only config. One overload reads from a byte
 * array and one from a file path. getImageName separately extracts the last path segment.
 */
package com.syvodor.luckfind.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapThumbnailHelper {

    /***
     * 根据图片的数据创建缩略图并返回
     * @param width  缩略图的宽,为0,则按照高度等比缩放
     * @param height 缩略图的高,为0,则按照宽度等比缩放
     */
    public static Bitmap createThumbnail(byte[] bitmapBytes,int width,int height) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        //读取图片信息得到bitmap,但是不分配内存,即options.inJustDecodeBounds为true
        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        int w = options.outWidth;//图片原始宽度
        int h = options.outHeight;//图片原始高度

        // The sample size is set only when exactly one dimension is non-zero. When both or neither
        // are given, the image decodes at full size. Example: outWidth 4000 with width 1000 gives
        // inSampleSize 4. Integer division means 1500/1000 gives 1, and a width larger than the
        // image gives 0, which BitmapFactory treats as 1.
        if (width != 0 && height == 0) {
            options.inSampleSize = w / width; //计算缩放比
        } else if (width == 0 && height != 0) {
            options.inSampleSize = h / height; //计算缩放比
        }

        //以 ALPHA_8 解码
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;

        options.inJustDecodeBounds = false;//重新读入图片,注意这次要把options.inJustDecodeBounds 设为 false

        // BitmapFactory returns null here if the bytes cannot be decoded.
        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        return bitmap;
    }

    /***
     * 根据图片的路径创建缩略图并返回
     * @param width  缩略图的宽,为0,则按照高度等比缩放
     * @param height 缩略图的高,为0,则按照宽度等比缩放
     */
    public static Bitmap createThumbnail(String bitmapPath,int width,int height) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        //读取图片信息得到bitmap,但是不分配内存,即options.inJustDecodeBounds为true
        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        int w = options.outWidth;//图片原始宽度
        int h = options.outHeight;//图片原始高度

        // Same sizing rule as the byte-array overload; if the file is missing or unreadable,
        // outWidth and outHeight stay -1 and the second decode returns null.
        if (width != 0 && height == 0) {
            options.inSampleSize = w / width; //计算缩放比
        } else if (width == 0 && height != 0) {
            options.inSampleSize = h / height; //计算缩放比
        }

        //以 ALPHA_8 解码
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;

        options.inJustDecodeBounds = false;//重新读入图片,注意这次要把options.inJustDecodeBounds 设为 false

        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        return bitmap;
    }
    

    /**
     * Returns the text after the last '/'. Example: "a/b.png" gives "b.png". With no slash,
     * lastIndexOf is -1 and the whole path is returned; null gives "".
     */
    public String getImageName(String path){
        String name = "";
        if(path!=null){
           int start= path.lastIndexOf("/");
           name = path.substring(start+1);
        }
        return name;
    }
}
