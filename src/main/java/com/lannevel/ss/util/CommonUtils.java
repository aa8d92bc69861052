/*
 * Static helpers used across the app: mapping game status and type codes to Chinese labels and
 * card icons, dp conversion and number formatting, app version lookup, bitmap encoding with
 * size-bounded JPEG compression, and launching the system installer for a downloaded APK. The
 * methods share no state and can be called in any order.
 */
package com.lannevel.ss.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lannevel.ss.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;

public class CommonUtils {


    /**
     * 游戏状态
     */
    public static String getGameStatusText(String gameStatus) {
        // Unknown statuses fall back to the default label, and a null gameStatus throws
        // NullPointerException because a switch on a String calls hashCode.
        String result = "开放中";
        switch (gameStatus) {
            case "accessing":
                result = "比赛中";
                break;
            case "ongoing": // 进行中
                result = "比赛中";
                break;
            case "finished": // 已结束
                result = "已结束";
                break;
            case "expired": // 已过期
                result = "已过期";
                break;
        }
        return result;
    }

    /**
     * 游戏类型
     */
    public static String getGameTypeName(String gameType) {
        // public and unknown types both yield the default; match has a label here but no case in
        // getGameTypeIcon, so it gets the public card icon there.
        String result = "公开赛";
        switch (gameType) {
            case "quick":
                result = "快速赛";
                break;
            case "match":
                result = "匹配赛";
                break;
            case "public":
                result = "公开赛";
                break;
            case "pay":
                result = "钻石赛";
                break;
        }
        return result;
    }

    /**
     * 游戏类型图标
     */
    public static int getGameTypeIcon(String gameType) {
        int result = R.mipmap.icon_open_game_card;
        switch (gameType) {
            case "quick":
                result = R.mipmap.icon_quick_game_card;
                break;
            case "public":
                result = R.mipmap.icon_open_game_card;
                break;
            case "pay":
                result = R.mipmap.icon_pay_game_card;
                break;
        }
        return result;
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 除以10000后保留2位小数
     */
    public static double toYuan(int amount) {
        // e.g. 12345 / 10000.0 = 1.2345, which rounds to 1.23.
        return roundTwoDecimals(amount / 10000.0);
    }

    /**
     * 保留2位小数
     */
    private static double roundTwoDecimals(double d) {
        // Rounds by formatting to text and parsing back; DecimalFormat rounds half-even by
        // default, so 0.125 becomes ".12" and parses as 0.12.
        DecimalFormat twoDForm = new DecimalFormat("#.00");
        return Double.valueOf(twoDForm.format(d));
    }

    public static String getVersionName(Context context) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String formatDuration(int secondCount) {
        // Zero or negative counts return a two-part string, while every other path returns three
        // parts.
        if (secondCount <= 0) {
            return "00:00";
        }
        String formatted;
        int minuteCount = secondCount / 60;
        if (minuteCount < 60) {
            secondCount = secondCount % 60;
            // Under an hour the hour field is always 00, e.g. 125 s gives 2 min and 5 s, so
            // 00:02:05.
            formatted = "00:" + padTwoDigits(minuteCount) + ":" + padTwoDigits(secondCount);
        } else {
            int hourCount = minuteCount / 60;
            if (hourCount > 99) {
                // Beyond 99 hours the result is clamped, e.g. 360000 s is 100 hours and returns
                // 99:59:59.
                return "99:59:59";
            }
            minuteCount = minuteCount % 60;
            // Seconds are recovered by subtraction: 3725 s gives 1 hour and 2 minutes, and 3725 -
            // 3600 - 120 = 5, so 01:02:05.
            int seconds = secondCount - (hourCount * 3600) - (minuteCount * 60);
            formatted = padTwoDigits(hourCount) + ":" + padTwoDigits(minuteCount) + ":" + padTwoDigits(seconds);
        }
        return formatted;
    }

    public static String padTwoDigits(int num) {
        // Only 0 to 9 get a leading zero; negative and larger values print unchanged.
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : "" + num;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean autoRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recycling happens after the bytes are taken, so with autoRecycle true the caller must
        // not touch the bitmap afterwards.
        if (autoRecycle) bitmap.recycle();
        return bytes;
    }

    /**
     * 压缩图片
     *
     * @param bitmap      原始图片的bitmap
     * @param autoRecycle 是否自动释放原始图片
     * @param maxSizeKb   压缩后大小需低于的KB数
     * @return 压缩后图片的字节数组
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean autoRecycle, int maxSizeKb) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, data);

        // Starts from a quality-100 encoding and steps down by 5 until the size in whole KB drops
        // below maxSizeKb, e.g. maxSizeKb 100 stops once the data is under 102400 bytes; if
        // quality 0 is still too large, those bytes are returned anyway.
        int options = 100;

        // stop at quality 0, compress() rejects negative values
        while (data.size() / 1024 >= maxSizeKb && options > 0) {
            data.reset();
            options -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, data);
        }
        if (autoRecycle) bitmap.recycle();
        return data.toByteArray();
    }

    /**
     * 保留最多两位小数
     */
    public static String formatNumber(double d) {
        // Treats d as whole when d times 1000 truncates to the integer part times 1000: 3.0 and
        // 3.0004 both give "3", while 3.5 gives "3.50".
        int intValue = (int) d;
        int scaledValue = (int) (d * 1000);
        return intValue * 1000 == scaledValue ? String.valueOf(intValue) : new DecimalFormat("######0.00").format(d);
    }

    /**
     * 安装新版本
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.lannevel.ss.TTFileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
