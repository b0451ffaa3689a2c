/*
 * Handles the server's response to a splash image request by writing the bytes of the response's
 * base64 image field, exactly as returned, to the splash's filePath. notifySuccess is called when
 * a non-empty file already exists or when the write finishes. onSuccess and both onError overrides
 * do nothing, so a missing image or a failed write ends without any notification. After an
 * exception the file of the same name inside AdDisplayRecord.adDir is deleted.
 */
package com.dradenix.mjad.splash.download;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class AdSplashImageRequestCallback extends AdRequestCallback<AdSplash>
{
    /**
     * Held as a field so the finally block can close whatever stream onResponse opened.
     */
    private FileOutputStream outputStream = null;
    private AdSplash splash;
    public AdSplashImageRequestCallback(AdSplash splash)
    {
        super();
        this.splash = splash;
        setHandlerEnabled(false);
    }

    @Override
    public void onSuccess(AdSplash data, String message)
    {

    }

    @Override
    public void onResponse(AdCommonInterface.AdResponse response)
    {
        String fileName = splash.filePath;
        File dir = new File(AdDisplayRecord.adDir);
        if (!dir.exists() && !dir.mkdirs())
        {
            Logger.warn("AdSplashImageRequsetCallback", "File mkdirs failed");
        }
        File file = new File(fileName);
        // Only a non-empty existing file counts as already downloaded, unlike
        // AdSplashDownloadTask, which accepts any existing file.
        if (file != null && file.exists() && file.length() > 0)
        {
            notifySuccess(splash);
            return;
        }
        try
        {
            // A null response, one without an image, or an empty byte array writes nothing and
            // notifies nobody.
            if (response != null && response.hasBase64Img())
            {
                byte[] icon = response.getBase64Img().toByteArray();
                if (icon != null && icon.length > 0)
                {
                    file.createNewFile();
                    outputStream = new FileOutputStream(file);
                    outputStream.write(icon, 0, icon.length);
                    outputStream.flush();
                    // Success is reported before the finally block closes the stream.
                    notifySuccess(splash);
                    Logger.info("AdSplashImageRequsetCallback", "凹凸曼下载成功");
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // Removes a partly written file by its own file name inside adDir.
            deleteSplashFiles(splash.id, AdDisplayRecord.adDir);
        } finally
        {
            if (outputStream != null)
                try
                {
                    outputStream.close();
                } catch (Exception e)
                {
                    Logger.error("AdSplashImageRequsetCallback", e);
                    deleteSplashFiles(splash.id, AdDisplayRecord.adDir);
                }
        }
    }

    /**
     * Errors are ignored here.
     */
    @Override
    public void onError(ERROR_CODE code)
    {
    }

    @Override
    public void onError(ERROR_CODE code, String message)
    {

    }

    // Deletes the file in the directory whose name matches this splash's file name
    private boolean deleteSplashFiles(long splashId, String path)
    {
        File delFile = new File(path);
        if (delFile.exists() && delFile.isDirectory())
        {
            String[] files = delFile.list();
            File tempFile;
            for (String tempPath : files)
            {
                Logger.info("AdSplashRequestCallback", "sea delete :" + tempPath);
                // Matching uses only the file name of splash.filePath, so the removed file is the
                // one with that name inside path.
                if (!TextUtils.isEmpty(tempPath) && tempPath.equals(new File(splash.filePath).getName()))
                {
                    if (path.endsWith(File.separator))
                        tempFile = new File(path + tempPath);
                    else
                        tempFile = new File(path + File.separator + tempPath);
                    if (tempFile.isFile() && tempFile.delete())
                        return true;
                    else
                        break;
                }
            }
        } else
        {
            return true;
        }
        return false;
    }
}
