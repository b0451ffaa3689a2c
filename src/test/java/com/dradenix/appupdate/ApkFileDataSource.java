package com.dradenix.appupdate;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host (every test, through robolectric.properties): Android's package parser checks a package file's
 * signature (APK Signature Scheme v2) over the file mapped into memory, through a DirectByteBuffer
 * constructor that only Android's libcore has; here the same bytes are read from the file.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ApkFileDataSource {
    @RealObject
    private Object real;

    @Implementation
    protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset, int size)
            throws Exception {
        ByteBuffer bytes = ByteBuffer.allocate(size);
        FileChannel file = new FileInputStream((FileDescriptor) ReflectionHelpers.getField(real, "mFd")).getChannel();
        long from = ReflectionHelpers.<Long>getField(real, "mFilePosition") + offset;
        while (bytes.hasRemaining() && file.read(bytes, from + bytes.position()) > 0) {
        }
        bytes.flip();
        ReflectionHelpers.callInstanceMethod(digester, "consume", ReflectionHelpers.ClassParameter.from(ByteBuffer.class, bytes));
    }
}
