/*
 * Lazily created singleton that sets up and manages the app's working directories. The image cache
 * and crash folders always sit under the external cache directory. The download and photo temp
 * folders go on shared storage when it is mounted, otherwise under the cache directory. The
 * constructor creates any of these that are missing. The clear methods delete the contents of one
 * folder, and the size methods add up file lengths recursively for formatFileSize to print.
 * moveFileToDir and saveBitmap write files, the latter into the photo temp folder.
 */
package com.renvolio.vt.youlucky.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.renvolio.vt.youlucky.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static FileUtil fileCache;
    private Context context;
    private File cacheFile;
    private File downloadFile;
    private File photoTempFile;
    private File crashFile;


    /**
     * Appended to the absolute shared-storage path, so the leading slash is what separates the two
     * parts.
     */
    public static final String FILE_APP = "/fpshop";
    public static final String IMG_CACHE_DISK = "imgCache";
    private File imgFile;

    /**
     * Any exception here is only printed, so fields assigned before it keep their values and
     * directories not yet reached stay uncreated.
     */
    private FileUtil(Context context) {
        this.context = context;
        try {
            cacheFile = context.getExternalCacheDir();
            imgFile = new File(cacheFile, IMG_CACHE_DISK);
            crashFile = new File(cacheFile, "crash");
            // When storage is mounted, the folders end up at paths such as <storage
            // root>/fpshop/download/; otherwise they are cache/download and cache/photoTemp.
            if (hasSDCard()) {
                downloadFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_APP + "/download/");
                photoTempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_APP + "/photoTemp/");
            } else {
                downloadFile = new File(cacheFile, "download");
                photoTempFile = new File(cacheFile, "photoTemp");
            }
            // mkdirs also creates missing parent folders; its result is ignored, so a failure
            // shows up only when the folder is used later.
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            if (!crashFile.exists()) {
                crashFile.mkdirs();
            }
            if (!photoTempFile.exists()) {
                photoTempFile.mkdirs();
            }
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context comes from MyApp.getInstance(), so callers never supply one.
     */
    public static FileUtil getInstance() {
        if (fileCache == null) {
            fileCache = new FileUtil(MyApp.getInstance());
        }
        return fileCache;
    }

    /**
     * 删除所有缓存
     */
    public void clearAllCache() {
        // Removes files at every depth but keeps the directories themselves, including imgCache
        // and crash. Without a cache directory there is nothing to clear.
        if (cacheFile != null) {
            clearFile(cacheFile);
        }
    }

    /**
     * 删除某个目录下的所有文件
     *
     * @param folderName
     */
    public void clearCacheFiles(String folderName) {
        try {
            // folderName is relative to the cache directory, so "imgCache" targets the same folder
            // as clearImgCacheFiles. listFiles gives null when the path is not a directory, and
            // the method then returns without doing anything.
            File file = new File(cacheFile.getAbsolutePath() + "/" + folderName);
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File tempFile : files) {
                // Only direct children are deleted, and delete succeeds on a subdirectory only if
                // it is empty. Failures are ignored.
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除错误日志
     */
    public void clearCrashFiles() {
        try {
            File[] files = new File(crashFile.getAbsolutePath()).listFiles();
            if (files == null) {
                return;
            }
            for (File tempFile : files) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除下载文件
     */
    public void clearDownloadFiles() {
        try {
            File[] files = new File(downloadFile.getAbsolutePath()).listFiles();
            if (files == null) {
                return;
            }
            for (File tempFile : files) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除文件
     *
     * @param file
     */
    public void clearFile(File file) {
        // Unlike the clear*Files methods, this recurses into subfolders and removes only plain
        // files, so the whole directory tree stays in place.
        File[] files = file.listFiles();
        // A missing or unreadable directory has nothing to clear.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                clearFile(files[i]);// 递回去清空子目录
            } else {
                files[i].delete();  // 删除子文件
            }
        }
    }

    /**
     * 清除图片缓存中的文件
     *
     */
    public void clearImgCacheFiles() {
        try {
            File[] files = new File(imgFile.getAbsolutePath()).listFiles();
            if (files == null) {
                return;
            }
            for (File tempFile : files) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除拍照临时照片文件
     */
    public void clearPhotoTempFiles() {
        try {
            File[] files = new File(photoTempFile.getAbsolutePath()).listFiles();
            if (files == null) {
                return;
            }
            for (File tempFile : files) {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件大小格式化
     */
    public String formatFileSize(long fileS) {
        // Zero bytes yields an empty string rather than "0B".
        String fileSizeString = "";
        if (fileS == 0) {
            return fileSizeString;
        }
        // The format always keeps two decimals: 512 gives "512.00B" and 1536 gives "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        // The thresholds are 1024, 1024² and 1024³. For example, 1048576 fails the second test and
        // passes the third, giving "1.00M".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    /**
     * 获得缓存文件大小
     *
     * @return
     */
    public String getCacheFileSize() {
        try {
            // getFileSize throws when a directory cannot be listed; that case is caught and
            // reported as an empty string.
            return formatFileSize(getFileSize(cacheFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得某个具体文件夹的文件大小
     *
     * @return
     */
    public String getCacheFileSizeByFolder(String folderPath) {
        try {
            // Unlike clearCacheFiles, folderPath here is a full path, not a name relative to the
            // cache directory.
            return formatFileSize(getFileSize(new File(folderPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获得缓存路径
     *
     * @return
     */
    public String getCachePathName() {
        return cacheFile.getAbsolutePath();
    }

    /**
     * 获取错误日志
     *
     * @return
     */
    public String getCrashPathName() {
        return crashFile.getAbsolutePath();
    }

    /**
     * Null only if the constructor failed before this field was assigned.
     */
    public String getDownloadPathName() {
        if (downloadFile != null) {
            return downloadFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 递归求取目录文件大小
     *
     * @param f
     * @return
     */
    public long getFileSize(File f) {
        // Expects a directory. For a plain file or an unreadable path, listFiles gives null and
        // the loop throws, which the two size getters turn into "". Subfolders add their own
        // totals, so the result counts files at every depth.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * 获得某具体文件夹下的文件数组
     *
     * @param folder
     * @return
     */
    public File[] getFilesByFolder(File folder) {
        // May return null when folder is not a listable directory.
        return folder.listFiles();
    }

    public File getImgCacheFile() {
        return imgFile;
    }

    public String getPhotoTempPathName() {
        if (photoTempFile != null) {
            return photoTempFile.getAbsolutePath();
        }
        return null;
    }

    public boolean hasSDCard() {
        // True only for the MEDIA_MOUNTED state, so storage mounted read-only counts as absent.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 将文件移到某目录下
     *
     * @return
     */
    public boolean moveFileToDir(String originPathName, String targetPathName) {
        // The target is created one level deep with mkdir. If its parent is missing, opening the
        // output stream throws and the method returns false.
        File targetUserPathName = new File(targetPathName);
        File file = new File(originPathName);
        if (!targetUserPathName.exists()) {
            targetUserPathName.mkdir();
        }
        // The copy keeps the source file's name, and an existing file with that name in the target
        // is overwritten.
        String targetFullPathName = targetPathName + "/" + file.getName();
        // Copies and then deletes the source instead of renaming it, so the move also works
        // between storage volumes. Both streams close on every path.
        try (InputStream is = new FileInputStream(originPathName);
             OutputStream os = new FileOutputStream(targetFullPathName)) {
            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            // Closing here means the source is no longer open when it is deleted; the automatic
            // close that follows has no further effect.
            is.close();
            os.close();
            // The result of delete is ignored, so true is returned even if the source could not be
            // removed.
            file.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String saveBitmap(Bitmap bitmap, String picName) {
        try {
            // Any earlier file with this name in the photo temp folder is deleted before the
            // bitmap is written.
            File file = new File(photoTempFile, picName);
            if (file.exists()) {
                file.delete();
            }
            // The stream closes on every path.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 100 is the highest JPEG quality. The result of compress is not checked.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Returns the saved path, or null when the file cannot be opened or written.
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
