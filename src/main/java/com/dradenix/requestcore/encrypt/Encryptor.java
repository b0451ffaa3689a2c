/*
 * Derives one key/value pair from request params for the request URL.
 */
package com.dradenix.requestcore.encrypt;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.entity.EncryptInfo;

public interface Encryptor {
    EncryptInfo encrypt(RequestParams requestParams);
}
