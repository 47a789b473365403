/*
 * Non-instantiable holder for generating device numbers.
 */
package com.sf.tdop.bulktransit.aio.util;

import java.util.UUID;

/**
 * 设备相关工具
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 生成新的设备号：32位大写十六进制的随机 UUID，只在首次使用时生成并保存。
     */
    public static String generateNo() {
        // Dropping the four hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
