package com.pelvario.meetapps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelvario.meetapps.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonUtil {

    /**
     * Longest side of a photo prepared for upload.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * Largest size of a compressed head image.
     */
    private static final int HEAD_MAX_BYTES = 100 * 1024;
    private static final AtomicInteger fileSeq = new AtomicInteger();

    /**
     * The WLAN interface's MAC address, "" when it has none.
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Date and time of a message, e.g. "2017-07-14 10:40"; time in milliseconds.
     */
    public static String transformToDatas(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Day of a review, e.g. "2017-07-14"; time in milliseconds.
     */
    public static String transformToDates(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * A name part unique to each call: the time and a running number.
     */
    public static String getFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + "_" + fileSeq.incrementAndGet();
    }

    /**
     * Writes the bytes into a file of that name in the app's cache dir (left missing if that fails).
     */
    public static File getFileFromBytes2(byte[] bytes, String fileName) {
        File dir = BaseApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = BaseApplication.getInstance().getCacheDir();
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Distance in metres as shown: "850m" under a kilometre, else "1.5km".
     */
    public static String miToKm(String mi) {
        double m = Double.parseDouble(mi);
        if (m < 1000) {
            return (int) m + "m";
        }
        return String.format(Locale.US, "%.1fkm", m / 1000);
    }

    /**
     * Decodes a photo file, scaled down so that its longest side is at most MAX_SIDE.
     */
    public static Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Decodes the picture behind a content or file uri, scaled like getBitmapFromFile.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitmap;
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    public static String getAppPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * The head image as a JPEG of at most HEAD_MAX_BYTES, lowering the quality as needed.
     */
    public static Bitmap compressHeaderImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > HEAD_MAX_BYTES && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
