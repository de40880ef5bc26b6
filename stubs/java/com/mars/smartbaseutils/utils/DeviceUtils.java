package com.mars.smartbaseutils.utils;

import android.os.Environment;

/** Stand-in for the live base utils' device helpers: the free space of the data disk, in MB. */
public class DeviceUtils {
    public static long getFreeDisk() {
        return Environment.getDataDirectory().getUsableSpace() / (1024 * 1024);
    }
}
