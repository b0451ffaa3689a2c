/*
 * File helpers for the ad cache: MD5 hashing and checking of files, recursive deletion, counting
 * image files, zip extraction kept inside a target folder, and reading text files. All hashing
 * goes through one static MessageDigest, which computeFileMd5 leaves reset after each call.
 * recordAdTime and cleanExpiredAdFiles share a DynamicInfoDao table whose rows pair a text value
 * with an end time. Cleanup treats that text as a file path and the end time as epoch seconds, so
 * recordAdTime must be given a path and an absolute time in seconds. The synchronized methods all
 * lock on the class.
 */
package com.dradenix.mjad.cache;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdDescriptionInfo;
import com.dradenix.mjad.common.database.DynamicInfoDao;
import com.dradenix.tool.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * Lowercase hex characters, indexed by nibble value 0 to 15.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Set to the MD5 instance by the static block below; it stays null if MD5 cannot be obtained.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException snae) {
            System.err.println(FileUtils.class.getName() + "初始化失败，MessageDigest不支持MD5Util");
            snae.printStackTrace();
        }
    }

    /**
     * Streams the file in 1 KB chunks into the shared digest and returns the 32-character
     * lowercase hex of the 16-byte result. Any IOException, including a missing file, gives an
     * empty string.
     */
    public static String computeFileMd5(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];

            int length = -1;
            while ((length = is.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            // digest() completes the hash and also resets the digest, so the next call starts from
            // an empty state.
            String md5 = toHex(digest.digest());

            return md5;
        } catch (IOException ex) {
            ex.printStackTrace();
            // Discards data fed in before the failure, so it does not leak into the next file's
            // hash.
            digest.reset();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty or null expected value returns false without reading the file. The comparison is
     * exact, so the expected value must be lowercase hex to match.
     */
    public synchronized static boolean verifyFileMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        String realMD5 = computeFileMd5(file);
        return md5.equals(realMD5);
    }

    private static String toHex(byte digestInt[]) {
        return toHex(digestInt, 0, digestInt.length);
    }

    private static String toHex(byte digestInt[], int offset, int len) {
        // Each byte yields two characters, so the buffer is sized to twice the byte count.
        int length = len * 2;
        StringBuffer buf = new StringBuffer(length);
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            appendHexByte(digestInt[i], buf);
        }
        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking with 0xf0 before shifting keeps the sign bit out of the index. For the byte 0xAB
        // (-85), the high nibble is 10, giving 'a', and the low nibble is 11, giving 'b', so the
        // result is "ab".
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];
        buf.append(c0);
        buf.append(c1);
    }

    /**
     * A null or missing file is a no-op. Children are removed before their directory, because a
     * non-empty directory cannot be deleted. The results of delete are not checked.
     */
    public static void deleteRecursively(File f) {
        if (f == null || !f.exists()) {
            return;
        }

        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] curFiles = f.listFiles();

            if (curFiles != null && curFiles.length > 0) {
                for (int i = 0; i < curFiles.length; i++) {
                    deleteRecursively(curFiles[i]);
                }
            }
        }
        f.delete();
    }


    /**
     * 统计png/jpg图片文件数量（含子目录）
     */
    public static int countImageFiles(File file) {
        int fileCount = 0;
        if (file.exists()) {
            if (file.isFile() && (file.getPath().endsWith(".png") || file.getPath().endsWith(".jpg"))) {
                return 1;
            }
            if (file.isDirectory()) {
                File fileArray[] = file.listFiles();
                for (File f : fileArray) {
                    if (f.isFile() && (f.getPath().endsWith(".png") || f.getPath().endsWith(".jpg"))) {
                        fileCount++;
                        continue;
                    }
                    if (f.isDirectory()) {
                        fileCount += countImageFiles(f);
                    }
                }
                return fileCount;
            }

        }
        return fileCount;
    }

    /**
     * 完成解压zip到指定文件夹，第一个解压出的目录重命名为randomCode
     */
    @SuppressWarnings("unchecked")
    public static boolean unzip(String filePath, String targetFileDir,
                                String randomCode) throws IOException {
        // Returns false for empty arguments or a missing archive. Otherwise it returns true only
        // when the archive opened and every entry was extracted; a failing entry is logged and
        // skipped while the rest continue.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(targetFileDir)) {
            return false;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return false;
        }
        ZipFile zipFile = null;
        boolean hasError = false;
        // firstCount is the index of the entry being processed, so realLocationPath is set only
        // when entry 0 is a directory. For entries "pkg/" and "pkg/a.png", the folder pkg is later
        // renamed to randomCode; if entry 0 is a file, nothing is renamed.
        int firstCount = 0;
        String realLocationPath = "";
        try {
            zipFile = new ZipFile(filePath);
            Enumeration enumeration = zipFile.entries();
            File temp = new File(targetFileDir);
            // The base folder must exist before checkInsideDir compares canonical paths against
            // it.
            temp.mkdirs();//确保文件夹被创建了
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                String zipEntryName = zipEntry.getName();
                InputStream in = null;
                FileOutputStream out = null;

                try {
                    if (zipEntry.isDirectory()) {
                        String foldname = zipEntry.getName();
                        // Directory entry names end with "/", which is dropped before the folder
                        // is created.
                        foldname = foldname.substring(0, foldname.length() - 1);
                        File folder = new File(targetFileDir + File.separator
                                + foldname);
                        checkInsideDir(temp, folder);
                        folder.mkdirs();
                        if (firstCount == 0) {
                            realLocationPath = folder.getPath();

                        }

                    } else {
                        // \\ is for windows, / is for LINUX
                        int start = zipEntryName.lastIndexOf("\\");
                        if (start != -1) {
                            String foldname = zipEntryName.substring(0, start);
                            File folder = new File(targetFileDir + File.separator
                                    + foldname);
                            checkInsideDir(temp, folder);
                            folder.mkdirs();
                        }
                        start = zipEntryName.lastIndexOf("/");
                        if (start != -1) {
                            String foldname = zipEntryName.substring(0, start);
                            File folder = new File(targetFileDir + File.separator
                                    + foldname);
                            checkInsideDir(temp, folder);
                            folder.mkdirs();
                        }
                        File fileExtract = new File(targetFileDir + File.separator
                                + zipEntry.getName());
                        // An entry that resolves outside the target, such as "../x", throws here
                        // before any output is opened; the catch below marks hasError and moves to
                        // the next entry.
                        checkInsideDir(temp, fileExtract);
                        in = zipFile.getInputStream(zipEntry);
                        out = new FileOutputStream(fileExtract);
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();

                    }
                } catch (IOException e) {
                    // 单个条目出错时记录错误并继续解压其余条目
                    e.printStackTrace();
                    hasError = true;
                    Logger.log("zdxtag", " 解压出错异常 " + e.toString());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
                // Incremented for every entry, including failed ones, so only the true first entry
                // can set realLocationPath.
                firstCount++;
            }
            if (!TextUtils.isEmpty(realLocationPath)) {
                File rightFileDir = new File(realLocationPath);
                // The result of the rename is not checked, and the new path joins its parts with a
                // literal "/".
                rightFileDir.renameTo(new File(targetFileDir + "/" + randomCode));
            }
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        } catch (Throwable e) {
            hasError = true;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return !hasError;

    }

    /**
     * Canonical paths resolve ".." and symbolic links. A target is accepted when it equals the
     * base or starts with the base plus a separator. The separator stops a sibling such as
     * /data/ad2 from passing for base /data/ad.
     */
    private static void checkInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("zip entry outside target dir: " + target.getPath());
        }
    }

    /**
     * 记录广告过期时间
     */
    public synchronized static void recordAdTime(String adId, long durTime) {

        // An empty ID or a non-positive time leaves the table unchanged.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (durTime <= 0) {
            return;
        }
        DynamicInfoDao infoDao = new DynamicInfoDao();
        if (infoDao == null) {
            return;
        }
        List<AdDescriptionInfo> resultList = infoDao.queryAll();
        boolean shouldSave = true;
        if (resultList != null && resultList.size() >= 0) {
            for (AdDescriptionInfo info : resultList) {
                // When a row with the same text exists, no new row is inserted and the end time
                // only moves forward: with 100 stored, 200 updates it, but 50 leaves it as it is.
                if (!TextUtils.isEmpty(info.text) && info.text.equals(adId)) {
                    shouldSave = false;
                    if (durTime > info.endTime) {
                        infoDao.updateEndTime(info.text, durTime);
                        // After an update the scan continues, so later rows with the same text are
                        // also raised. The scan stops at the first matching row that needs no
                        // change.
                        continue;
                    }
                    break;
                }
            }
        }
        if (shouldSave) {
            AdDescriptionInfo info = new AdDescriptionInfo();
            info.text = adId;
            info.endTime = durTime;
            infoDao.insert(info);
        }
    }

    /**
     * 清除过期的广告
     */
    public synchronized static void cleanExpiredAdFiles() {

        // Rows whose time has passed lose both the row and the file or folder at their path.
        // Unexpired rows are dropped only if their path no longer exists.
        DynamicInfoDao infoDao = new DynamicInfoDao();
        if (infoDao == null) {
            return;
        }
        List<AdDescriptionInfo> resultList = infoDao.queryAll();
        if (resultList != null && resultList.size() > 0) {
            // Seconds since the epoch, compared directly with endTime. With endTime 1000 and now
            // 1001, the row is expired and its path is deleted recursively.
            long nowTime = System.currentTimeMillis() / 1000;
            for (AdDescriptionInfo info : resultList) {
                File adFile = new File(info.text);
                if (nowTime > info.endTime) { //过期则删除
                    infoDao.deleteByMdPsw(info.text);
                    if (adFile.exists()) {
                        deleteRecursively(adFile);
                    }
                } else {
                    if (!adFile.exists()) {
                        infoDao.deleteByMdPsw(info.text);
                    }
                }
            }
        }
        List<AdDescriptionInfo> newResultList = infoDao.queryAll();
        if (resultList != null && newResultList.size() >= 0) {
            for (AdDescriptionInfo info : resultList) {
                // Another pass over the first snapshot removes any row with a non-empty path that
                // no longer exists on disk.
                if (!TextUtils.isEmpty(info.text) && !new File(info.text).exists()) {
                    infoDao.deleteByMdPsw(info.text);
                }
            }
        }
    }

    /**
     * 读取文件的文本内容，各行拼接在一起；读取出错时返回null
     */
    public static String readFileText(String filePath) {
        // A missing file returns null, while an existing empty file returns an empty string. Lines
        // are joined without separators, so "a\nb" becomes "ab", and bytes are decoded with the
        // platform default charset.
        String result = null;
        File adTxtFile = new File(filePath);
        if (adTxtFile.exists()) {
            result = "";
            InputStreamReader inputReader = null;
            FileInputStream inuptStream = null;
            BufferedReader bufReader = null;
            try {
                inuptStream = new FileInputStream(adTxtFile);
                inputReader = new InputStreamReader(inuptStream);
                bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                result = null;
            } finally {

                // Each close is guarded on its own, so a failure closing one wrapper does not skip
                // closing the others.
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inuptStream != null) {
                    try {
                        inuptStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
