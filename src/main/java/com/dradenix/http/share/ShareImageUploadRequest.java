/*
 * Uploads an image to share/AirUp, sending the File object under Image and the given name under
 * Image_name.
 */
package com.dradenix.http.share;

import java.io.File;

public class ShareImageUploadRequest extends ShareBaseRequest
{
    public ShareImageUploadRequest(File file, String imageName){
        super("share/AirUp");
        addParam("Image", file);
        addParam("Image_name", imageName);
    }

}
