package com.dradenix.requestcore.entity;

/**
 * The key and value an Encryptor adds to the request url (e.g. "sign" and its upper-case digest).
 */
public class EncryptInfo {
    public String key;
    public String value;

    public EncryptInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
