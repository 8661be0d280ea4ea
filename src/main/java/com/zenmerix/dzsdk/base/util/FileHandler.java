/*
 * Filesystem helpers for deleting directory trees, extracting zip archives, copying a stream into
 * a file, reading or writing a whole file as text, and handing out per-key lock objects. Deletion
 * works bottom up: delAllFile empties a directory by recursion, then delFolder removes the emptied
 * directory. unzip streams each entry to disk after resolveEntry checks that the entry's canonical
 * path stays inside the target directory. getFileMapByCache keeps one lock object per key in a
 * static map, so callers that synchronize on it serialize their work on that key.
 */
package com.zenmerix.dzsdk.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHandler {

    /**
     * Failed deletions are not reported: File.delete returns false, for example when something
     * inside could not be removed, and that result is ignored; only exceptions are printed.
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容

            java.io.File myFilePath = new java.io.File(folderPath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Removes everything inside path but keeps path itself; a missing path or a plain file is left
     * alone.
     */
    public static void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            return;
        }

        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Joins without doubling the separator: "/a/" and "/a" both give "/a/b" for child b.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Child directories are emptied, then delFolder empties them again, finds nothing,
                // and removes them. These paths join with "/", which is the separator on Android.
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
            }
        }
    }

    /**
     * A non-empty directory or a missing path is left as is; the delete result is ignored.
     */
    public static void delFile(String path) {
        File f = new File(path);
        f.delete();
    }


    /**
     * Extracts entries in archive order into extPlace, creating folders as needed and overwriting
     * existing files. It throws on the first entry that resolves outside extPlace, leaving entries
     * already written in place; the archive stream is closed on every exit.
     */
    public static void unzip(String zipFileName, String extPlace) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
        try {
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // Directory entry names end in "/", which is cut off: "img/" becomes "img".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = resolveEntry(inZip, extPlace, szName);
                    folder.mkdirs();
                } else {
                    File file = resolveEntry(inZip, extPlace, szName);
                    // Parent folders are made here, as a file entry may come without its directory
                    // entries.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each loop copies exactly one entry.
                        byte[] buffer = new byte[1024];
                        // read (len) bytes into buffer
                        while ((len = inZip.read(buffer)) != -1) {
                            // write (len) byte from buffer at the position 0
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With extPlace "/data/out",
     * entry "../x" resolves to "/data/x", fails the check, closes the archive and throws. The
     * separator appended to the prefix stops a sibling such as "/data/outside" from passing as
     * inside "/data/out".
     */
    private static File resolveEntry(ZipInputStream inZip, String extPlace, String szName) throws IOException {
        File file = new File(extPlace + File.separator + szName);
        String base = new File(extPlace + File.separator).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            inZip.close();
            throw new IOException("Zip entry is outside of the target dir: " + szName);
        }
        return file;
    }

    /**
     * Copies inputStream to file_path in 8 KB chunks until end of stream, replacing any earlier
     * content, then closes both the caller's stream and the file. The parent directory must
     * already exist.
     */
    public static void save(String file_path, InputStream inputStream) throws Exception {

        BufferedInputStream in = new BufferedInputStream(inputStream);
        File file_ = new File(file_path);
        if (!file_.exists())
            file_.createNewFile();

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file_));
        int len = -1;
        byte[] b = new byte[8192];
        try {
            while ((len = in.read(b)) >= 0) {
                out.write(b, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }


    /**
     * Keys are held strongly, so a key keeps its lock even when its first caller's string is gone.
     */
    private static final HashMap<String, Object> locks = new HashMap<String, Object>();

    // 从SD卡读取数据
    public static String readFileFromSdCard(File file) throws IOException {
        // Sizes the buffer from available(), fills it with one read, then decodes it as UTF-8.
        // Open or read errors are printed and an empty string is returned, so a failure looks like
        // an empty file; only an error while closing is thrown.
        String content = "";
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(file);

            int length = fis.available();

            byte[] buffer = new byte[length];
            fis.read(buffer);
            content = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        return content;
    }

    /**
     * 向SD卡写入数据
     */
    public static void writeFileToSdCard(String path, String content) throws IOException {
        // Creates or truncates the file and writes the text in the platform default charset. Write
        // errors are only logged through L with a timestamp; only a failing close is thrown.
        File file = new File(path);

        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes());
        } catch (Exception e) {
            L.e(
                    "sd写入text文件失败: " + System.currentTimeMillis());
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Behaves exactly like writeFileToSdCard, down to the logged text.
     */
    public static void writeFileToCache(String path, String content) throws IOException {


        File file = new File(path);

        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes());
        } catch (Exception e) {
            L.e(
                    "sd写入text文件失败: " + System.currentTimeMillis());
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }


    /**
     * Returns one shared lock per key. Callers synchronize on it.
     */
    public static Object getFileMapByCache(String key) {
        // Synchronizing on the class guards the plain HashMap, so two threads asking for the same
        // new key cannot create two locks. Every call with "a.json" returns the same object, and
        // the map only grows.
        synchronized (FileHandler.class) {
            Object lock = locks.get(key);
            if (lock == null) {
                lock = new Object();
                locks.put(key, lock);
            }
            return lock;
        }
    }


}
