/*
 * Reads the installed APK as a zip to find a channel marker entry under META-INF and returns the
 * text after that entry's last underscore.
 */
package com.valtarel.nativeandroid;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /// 获取渠道ID
    public static String getChannelFromApk(Context pContext) {
        // Path of the APK this app was installed from.
        String apkPath = pContext.getApplicationInfo().sourceDir;
        String channel = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                String name = zipEntry.getName();
                // Only the first matching entry in zip order is used.
                if (name.startsWith("META-INF/ema_channel_")) {
                    channel = name;
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // An entry "META-INF/ema_channel_42" yields "42". When nothing matched or the zip could
        // not be read, channel still holds the initial literal and "1001" is returned.
        return "" != channel ? channel.substring(channel.lastIndexOf("_") + 1) : "1001";
    }
}
