/*
 * Encodes text as a QR code with ZXing and paints the module matrix into a square ARGB_8888
 * bitmap, black for set modules and white elsewhere.
 */
package com.zennolio.gamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（扫码支付）。
 */
public class QrUtils {

    /**
     * @return size x size 的黑白二维码，内容为空或生成失败时返回 null
     */
    public static Bitmap createQRImage(String text, int size) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded. A margin of 1 keeps a one-module quiet zone
            // instead of ZXing's default of 4.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // encode scales the code to size x size, so every pixel below maps directly to one
            // matrix cell.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are filled row by row at index y*size+x, which matches the stride of
                    // size passed to setPixels.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            LogUtil.e("createQRImage error:" + e.getMessage());
            return null;
        }
    }
}
