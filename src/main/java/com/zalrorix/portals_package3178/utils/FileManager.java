/*
 * Reads and writes files on external storage, each instance tied to one folder name given at
 * construction and appended to the storage root. Bitmaps are saved as PNG or JPEG at quality 100
 * according to the file extension, and loaded back with BitmapFactory. The static saveFile writes
 * raw bytes to a fixed cbPaper folder and returns the written path or null. Static helpers check
 * the mount state and create parent folders. All paths are built by joining the storage root, the
 * folder and the file name with File.separator.
 */
package com.zalrorix.portals_package3178.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件处理工具类
 */
public class FileManager {

    // 记录需要操作的文件夹名称 依次区分不同类型的文件(非这个文件夹下的文件先不用管)
    private String mDirName = null;
    /**
     * Resolved when the instance is created; every instance path is built from this root.
     */
    private final String SDCARDPATH = Environment.getExternalStorageDirectory()
            .getPath();
    /**
     * Folder under the storage root used only by the static saveFile, independent of the instance
     * folder.
     */
    private final static String File_CachePath = "cbPaper";

    private static String MAGAZINE_PATH;
    private static String NEWS_PATH;

    public FileManager(String DirName) {
        // The name is relative to the storage root, e.g. "img" gives <root>/img for every instance
        // method.
        mDirName = DirName;
    }

    /**
     * 获得sdcard路径
     *
     * @return
     */
    public String getSDCardPath() {
        return SDCARDPATH;
    }

    /**
     * 返回当前文件夹的路径
     */
    public String getDirPath() {
        return SDCARDPATH + File.separator + mDirName;
    }

    /**
     * 获取sdcard上当前文件夹下的文件
     *
     * @param filename 文件名
     * @return File
     */
    public File loadFileFromSDcard(String filename) {
        // Builds the same path as isFileExist and loadFile; only a File object is made, and
        // nothing on disk is checked or created.
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + mDirName + File.separator + filename);
    }

    /**
     * 保存图片到sd卡
     *
     * @param filename
     * @param bitmap
     */
    public void SaveFile(String filename, Bitmap bitmap) {

        // isExistDir drops the last path segment, so passing the full file path targets the
        // instance folder.
        if (!this.isExistDir(getDirPath() + File.separator + filename)) {
            this.createDir(this.mDirName);
        }
        FileOutputStream fOut = null;
        try {
            File path = new File(SDCARDPATH + File.separator + mDirName
                    + File.separator);
            // mkdirs makes sure the folder exists whatever the checks above returned, and does
            // nothing when it is already there.
            path.mkdirs();
            File file = new File(path, filename);
            // An existing file is deleted rather than truncated; the FileOutputStream below then
            // creates it again.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
            }
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            // The format is chosen by extension, ignoring case: "logo.PNG" gives PNG and "a.jpg"
            // gives JPEG, while any other extension, such as "jpeg", writes no bytes and leaves an
            // empty file.
            String type = getFileExtenName(filename);
            if ("png".equalsIgnoreCase(type)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else if ("jpg".equalsIgnoreCase(type)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static String saveFile(String filename, byte[] content) {

        // The path is <root>/cbPaper/<filename>, whatever folder an instance uses.
        String fileLoc = Environment.getExternalStorageDirectory()
                + File.separator + FileManager.File_CachePath
                + File.separator + filename;
        // Creates the parent folder when the card is mounted; the returned flag is not checked,
        // and the write is attempted regardless.
        FileManager.isExistDir(fileLoc);
        if (content == null) {
            // A null content writes nothing and returns null instead of a path, as does a failed write.
            fileLoc = null;
        } else {
            FileOutputStream fOut = null;
            try {
                File file = new File(fileLoc);
                // An existing file is deleted; the stream recreates it, so the new bytes fully
                // replace the old content.
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    file.delete();
                }
                fOut = new FileOutputStream(file);
                fOut.write(content);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileLoc = null;
            } catch (IOException e) {
                e.printStackTrace();
                fileLoc = null;
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileLoc;
    }

    /**
     * 根据参数从sdcard上加载图片
     *
     * @param filename
     * @param isUseOption
     * @return
     * @throws FileNotFoundException
     */
    public Bitmap loadFile(String filename, boolean isUseOption)
            throws FileNotFoundException {
        File file = new File(SDCARDPATH + File.separator + mDirName
                + File.separator + filename);
        // A missing file is reported by exception, not by a null return, so callers must catch
        // FileNotFoundException; a null result instead means the bytes could not be decoded.
        if (!file.exists()) {
            // 对于文件不存在的 抛出一个异常
            throw new FileNotFoundException();
        }

        Bitmap resizeBmp;
        if (isUseOption) {
            // The Options object keeps its default settings.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
        } else {
            resizeBmp = BitmapFactory.decodeFile(file.getPath());
        }

        return resizeBmp;
    }


    /**
     * 删除目录下的所有文件
     */
    public void deleteAllFile() {
        File file = new File(SDCARDPATH + File.separator + mDirName);
        if (file.exists()) {
            // Only direct children are removed; File.delete does not remove a subfolder that still
            // has files, so such subfolders stay.
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 通过文件路径名返回文件名和文件后缀名
     *
     * @param filepath
     */
    public String getFileName(String filepath) {
        // Splits on '/' only: "a/b/c.png" gives "c.png", "a/b/" gives "b" because split drops
        // trailing empty pieces, and a name without '/' comes back whole.
        String[] file = filepath.split("/");

        return file[file.length - 1];
    }

    //得到文件扩展名
    public String getFileExtenName(String name) {
        // The dot is escaped because split takes a regular expression, in which an unescaped "."
        // matches any character.
        String[] str = name.split("\\.");

        // Returns the piece after the last dot; a name without a dot comes back whole.
        return str[str.length - 1];
    }
    /**
     * 判断字符串所指的文件是否存在
     *
     * @param filename
     */
    public boolean isFileExist(String filename) {
        File file = new File(SDCARDPATH + File.separator + mDirName
                + File.separator + filename);
        return file.exists();
    }

    // 确保路径所在的文件夹存在
    public static boolean isExistDir(String saveDir)
    {
        boolean result = false;
        if (isSdcardExist()) {
            // Expects a file path rather than a folder: "<root>/cbPaper/x.jpg" becomes
            // "<root>/cbPaper". A string without '/' makes lastIndexOf return -1, and substring
            // then throws.
            saveDir = saveDir.substring(0, saveDir.lastIndexOf('/'));
            File file = new File(saveDir);
            if (file == null)
                result = false;
            else {
                if (!file.exists()) {
                    file.mkdirs();
                }
                // True means the card is mounted and mkdirs was attempted; whether mkdirs
                // succeeded is not checked.
                result = true;
            }
        }
        return result;
    }

    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建一个文件夹
     *
     * @param dirname
     * @return
     */
    public boolean createDir(String dirname) {
        boolean result = false;
        if (isSdcardMounted()) {
            // Unlike isExistDir, this takes a folder name relative to the storage root, not a full
            // file path.
            File dir = new File(SDCARDPATH + File.separator + dirname);

            if (dir == null)
                result = false;
            else {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * SDcard是否挂载
     */
    public static boolean isSdcardMounted() {
        // Same test as isSdcardExist: true only while external storage is in the mounted state.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


}
