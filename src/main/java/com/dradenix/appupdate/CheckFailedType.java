/*
 * Enumerates the update-package check failures: version code, signature, package name and MD5.
 */
package com.dradenix.appupdate;

public enum CheckFailedType {
    VERSIONCODE("版本号校验错误"),
    SIGNDAILED("签名校验错误"),
    PACKAGENAME("包名校验错误"),
    APKMD5("md5校验错误");

    CheckFailedType(String desc) {
    }
}
