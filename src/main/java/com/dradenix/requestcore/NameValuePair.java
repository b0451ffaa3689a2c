/*
 * Immutable name and value pair that RequestParams collects as request parameters; the name must
 * be non-null while the value may be null, and equality compares both with a null-safe check.
 */
package com.dradenix.requestcore;

import java.io.Serializable;

public class NameValuePair implements Serializable, Cloneable {
    /** seed值 */
    public static final int HASH_SEED = 17;
    /** 序列号 */
    private static final long serialVersionUID = -6437800749411518984L;
    /** key */
    private final String name;
    /** 值 */
    private final Object value;

    public NameValuePair(String name, Object value) {
        super();
        // A null name fails at once with IllegalArgumentException reading "Name may not be null".
        this.name = this.notNull(name, "Name");
        this.value = value;
    }

    public String getName() {
        return this.name;
    }
    public Object getValue() {
        return this.value;
    }

    public String toString() {
        // A null value prints only the name: ("city", null) gives city, while ("city", 5) gives
        // city=5.
        return this.value == null ? this.name : this.name + "=" + this.value;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) object;
            return this.name.equals(that.name)
                    && this.equals(this.value, that.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hash = HASH_SEED;
        hash = this.hashCode(hash, this.name);
        hash = this.hashCode(hash, this.value);
        return hash;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the same value object.
        return super.clone();
    }

    // 只取对象自身的hash值, 传入的hashcode不参与计算
    private int hashCode(int hashcode, Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    private boolean equals(Object obja, Object objb) {
        // Two null values count as equal; otherwise the first value's equals decides.
        return obja == null ? objb == null : obja.equals(objb);
    }

    private <T> T notNull(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        } else {
            return argument;
        }
    }
}
