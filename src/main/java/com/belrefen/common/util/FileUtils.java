/*
 * Finds or creates app storage folders, and reads, writes, sizes and deletes files in them. The
 * getDisk*Dir methods first try the shared tree Android/data/<package>/cache or /files. If that is
 * not usable they fall back to the context's internal cache or files directory. Newly created
 * folders get an empty .nomedia file. getAppIconFile builds on getDiskFilesDir. The read and write
 * helpers catch I/O errors and report them through false, null or partial results instead of
 * throwing.
 */
package com.belrefen.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.belrefen.common.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件和文件夹相关类.
 */
public class FileUtils {

    /**
     * A null from getExternalCacheDir means storage is not mounted or its base folder could not be
     * made; only then is the internal cache dir used.
     */
    public final static File getDiskCacheDir(final Context context, final String uniqueName) {
        File f = getExternalCacheDir(context, uniqueName);
        if (f == null) {
            f = getInternalCacheDir(context, uniqueName);
        }
        return f;
    }

    /**
     * 优先使用外部文件路径，不可用时使用内部文件路径.
     *
     * @param context    Context
     * @param uniqueName String
     * @return File
     */
    public final static File getDiskFilesDir(final Context context, final String uniqueName) {
        File f = getExternalFilesDir(context, uniqueName);
        if (f == null) {
            f = getInternalFilesDir(context, uniqueName);
        }
        return f;
    }

    /**
     * img/app_icon.png, the launcher icon, written there the first time a share needs it as its image.
     */
    public final static File getAppIconFile(final Context context) {
        // Only existence is checked, so once the file is present it is returned without being
        // rewritten.
        File dfile = new File(getDiskFilesDir(context, "img"), "app_icon.png");
        if (!dfile.exists()) {
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
            try {
                FileOutputStream os = new FileOutputStream(dfile.getAbsolutePath());
                // PNG is lossless, so the quality value does not change the output. On an
                // exception the trace is printed and the path is still returned, whether or not
                // the write completed.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dfile;
    }

    /**
     * 把文件大小，格式化成KB、MB、GB等.
     *
     * @param fileSize bytes
     * @return String
     */
    public final static String formatSize(long fileSize) {
        // Units are tried from largest to smallest, and a unit is used only when the value is
        // strictly above 1 of it. Example: 1536 gives 1.5 in K, so "1.5K". Exactly 1024 gives d ==
        // 1, so it falls through to "1024B".
        final DecimalFormat formatdecimal = new DecimalFormat("#.0");
        double d = (fileSize * 1.0D) / (1024D * 1024D * 1024D * 1024D);
        if (d > 1) {
            return formatdecimal.format(d) + "T";
        }
        d = (fileSize * 1.0D) / (1024D * 1024D * 1024D);
        if (d > 1) {
            return formatdecimal.format(d) + "G";
        }
        d = (fileSize * 1.0D) / (1024D * 1024D);
        if (d > 1) {
            return formatdecimal.format(d) + "M";
        }
        d = (fileSize * 1.0D) / (1024D);
        if (d > 1) {
            return formatdecimal.format(d) + "K";
        }
        return fileSize + "B";
    }


    /**
     * 从给定文件读取内容，出现异常时返回已读取的内容.
     *
     * @param file File
     * @return String
     */
    public final static String readFileToString(File file) {
        // readLine strips line terminators, so lines are joined without breaks. On an I/O error
        // the text read so far is returned, and a missing file gives "".
        final StringBuffer content = new StringBuffer();
        try {
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while (null != (line = reader.readLine())) {
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // ignore
        }
        return content.toString();
    }

    public final static boolean saveBytesToInternal(final Context c,
                                                    final String fileName, final byte[] buff) {
        // A null name or null data fails before any I/O. MODE_PRIVATE replaces an existing file of
        // that name in the app's private files area.
        if (buff == null || fileName == null) {
            return false;
        }
        try {
            final FileOutputStream fout = c.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            fout.write(buff);
            fout.close();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }


    /**
     * 将字符串写入文件，该方法将已经存在的文件进行重写操作，内容为空或写入失败时返回 false.
     *
     * @param file    文件
     * @param content 字符串
     * @return boolean
     */
    public final static boolean writeStringToFile(File file, String content) {
        // Null or empty content returns false and leaves the file untouched.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean res = true;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.close();
            // The result of setLastModified is ignored and does not affect the return value.
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            res = false;
        }
        return res;
    }

    public final static boolean writeBytesToFile(File f, byte[] data) {
        try {
            // Replaces any existing content of f; an IOException prints its trace and leads to
            // false.
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final static boolean writeBytesToPath(String path, byte[] data) {
        final File f = new File(path);
        return writeBytesToFile(f, data);
    }

    /**
     * 清除目录内所有文件，包括所有级别目录.
     *
     * @param file File
     * @return boolean 文件时返回是否删除成功，目录时返回 true.
     */
    public final static boolean deleteFile(File file) {
        // 安全检测
        if (file == null || !file.exists() || ".".equals(file.getName())
                || "..".equals(file.getName())) {
            // Null, missing, "." and ".." all return false before anything is deleted.
            return false;
        }
        // 文件
        if (file.isFile()) {
            return file.delete();
        }
        // 目录
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable folder; then only the folder's own delete is
        // tried, and File.delete fails on a non-empty folder.
        if (files != null && files.length != 0) {// 不为空文件夹
            for (File f : files) {
                // Child results are ignored, so one failure does not stop the rest of the walk.
                deleteFile(f);
            }
        }
        // 删除空文件夹和child.
        file.delete();
        // Returns true even when this folder's delete failed and it still exists.
        return true;
    }

    /**
     * 生成外部(内置存储卡)缓存路径，文件夹.
     *
     * @param context Context
     * @param cache   String
     * @return File
     */
    public static File getExternalCacheDir(final Context context,
                                           final String cache) {
        File baseDir = null;
        // 外置存储卡.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), "Android");
            dir = new File(dir, "data");
            final File packageDir = new File(dir, context.getPackageName());
            baseDir = new File(packageDir, "cache");
            // An existing base folder is marked again on each call; createNewFile leaves an
            // existing marker alone.
            if (baseDir.exists()) {
                createNoMediaFile(baseDir);
            } else if (baseDir.mkdirs()) {
                createNoMediaFile(baseDir);
            } else {
                // mkdirs failed, so null reports that external storage cannot be used.
                baseDir = null;
            }
        }
        // 没有外部存储卡.
        if (baseDir == null) {
            return null;
        }
        // 具体缓存文件夹。
        final File check = new File(baseDir, cache);
        // The folder is returned whether or not mkdirs succeeded.
        if (!check.exists()) {
            check.mkdirs();
            createNoMediaFile(check);
        }
        return check;
    }

    public final static File getInternalCacheDir(final Context context,
                                                 final String cache) {
        File check = null;
        // A null or empty name selects the cache dir itself.
        if (TextUtils.isEmpty(cache)) {
            check = context.getCacheDir();
        } else {
            check = new File(context.getCacheDir(), cache);
        }
        // 具体缓存文件夹。
        if (!check.exists()) {
            check.mkdirs();
            createNoMediaFile(check);
        }
        return check;
    }

    /**
     * The .nomedia marker tells media scanners to skip the folder. An IOException here is ignored.
     */
    private final static void createNoMediaFile(File dir) {
        File file = new File(dir, ".nomedia");
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * 生成外部(内置存储卡)文件路径，文件夹.
     *
     * @param context Context
     * @param cache   String
     * @return File
     */
    public final static File getExternalFilesDir(final Context context,
                                                 final String cache) {
        File baseDir = null;
        // 外置存储卡.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), "Android");
            dir = new File(dir, "data");
            final File packageDir = new File(dir, context.getPackageName());
            // This mirrors getExternalCacheDir under "files", with the same marking and
            // null-on-failure rules.
            baseDir = new File(packageDir, "files");
            if (baseDir.exists()) {
                createNoMediaFile(baseDir);
            } else if (baseDir.mkdirs()) {
                createNoMediaFile(baseDir);
            } else {
                baseDir = null;
            }
        }
        // 没有外部存储卡.
        if (baseDir == null) {
            return null;
        }
        // 具体文件夹。
        final File check = new File(baseDir, cache);
        if (!check.exists()) {
            check.mkdirs();
            createNoMediaFile(check);
        }
        return check;
    }

    public final static File getInternalFilesDir(final Context context,
                                                 final String cache) {
        File check = null;
        // As in getInternalCacheDir, a null or empty name selects the files dir itself.
        if (TextUtils.isEmpty(cache)) {
            check = context.getFilesDir();
        } else {
            check = new File(context.getFilesDir(), cache);
        }
        // 具体文件夹。
        if (!check.exists()) {
            check.mkdirs();
            createNoMediaFile(check);
        }
        return check;
    }

    public final static byte[] readInternalFile(final Context c,
                                                final String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            FileInputStream fs = c.openFileInput(fileName);
            // The buffer size comes from available(). An empty file yields a zero-length array,
            // while a missing file or any exception yields null.
            final int len = fs.available();
            final byte[] buff = new byte[len];
            if (len > 0) {
                fs.read(buff);
            }
            fs.close();
            return buff;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * 获取文件夹大小，包含子文件大小.
     *
     * @param dir File
     * @return long
     */

    public final static long getFolderSize(final File dir) {
        long size = 0;
        // 安全检测.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // 文件, 返回文件大小.
        if (dir.isFile()) {
            // A plain file contributes its length; the recursion below sums these over every file
            // in the tree.
            return dir.length();
        }
        // 文件夹，递归返回大小.
        if (".".equals(dir.getName()) || "..".equals(dir.getName())) {
            // "." and ".." count as zero so they are never walked.
            return 0;
        }
        final File[] fileList = dir.listFiles();

        for (final File f : fileList) {
            size += getFolderSize(f);
        }
        return size;
    }

}
