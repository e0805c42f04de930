/*
 * Encodes a string as a 400x400 QR code Bitmap. ZXing's MultiFormatWriter builds a BitMatrix, and
 * BarcodeEncoder renders that matrix into the image.
 */
package com.syvodor.luckfind.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

public class ZxingUtils {

    /**
     * description：生成二维码 Bitmap
     *
     * @return
     */
    public static Bitmap createBitmap(String msg) {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint makes non-ASCII text, such as Chinese, go into the code as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix m = writer.encode(msg, BarcodeFormat.QR_CODE, 400, 400, hints);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(m);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException ex) {
            return null;
        }
        return bitmap;
    }

}
