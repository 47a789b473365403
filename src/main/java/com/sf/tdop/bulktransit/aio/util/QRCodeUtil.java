/*
 * Renders text as a square black-and-white QR code image with ZXing. The character set is fixed to
 * UTF-8 so non-ASCII content encodes the same everywhere.
 */
package com.sf.tdop.bulktransit.aio.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public final class QRCodeUtil {

    private static final String CHARSET = "UTF-8";

    private QRCodeUtil() {
    }

    /**
     * 生成 size x size 的黑白二维码图片
     *
     * @param content 内容
     * @param size    图片边长
     * @param margin  是否保留二维码四周的空白区
     */
    public static BufferedImage encode(String content, int size, boolean margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
        // 0 去掉空白区，图片从边缘开始就是码点
        hints.put(EncodeHintType.MARGIN, margin ? 4 : 0);
        // The code is scaled to size by size pixels. If size is smaller than the code needs, ZXing
        // returns a larger image at one pixel per module.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Set bits become black pixels and clear bits become white.
        return MatrixToImageWriter.toBufferedImage(bitMatrix);
    }
}
