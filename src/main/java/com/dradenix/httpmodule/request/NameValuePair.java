/*
 * Holds one request parameter: a required name and an optional value of any type. RequestParams
 * keeps an ordered list of these and turns them into JSON fields, form parts or query parameters.
 * Pairs are immutable, and two pairs are equal when both their names and their values match.
 */
package com.dradenix.httpmodule.request;

import java.io.Serializable;

public class NameValuePair implements Serializable, Cloneable {

    private static final long serialVersionUID = -6437800749411518984L;
    private final String name;
    private final Object value;

    /**
     * Default Constructor taking a name and a value. The value may be null.
     */
    public NameValuePair(final String name, final Object obj) {
        super();
        // A null name is rejected here with IllegalArgumentException, so every other method can
        // call name methods without a null check.
        this.name = notNull(name, "Name");
        this.value = obj;
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     *
     * @return A string representation.
     */
    @Override
    public String toString() {
        // A null value prints as the bare name; otherwise it prints name=value, e.g. ("page", 2)
        // gives "page=2".
        if (this.value == null) {
            return name;
        }
        final StringBuilder result = new StringBuilder();
        result.append(this.name);
        result.append("=");
        result.append(this.value.toString());
        return result.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) object;
            // Names are compared directly because they are never null; values go through the
            // null-safe helper, so two null values count as equal.
            return this.name.equals(that.name)
                    && equals(this.value, that.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = HASH_SEED;
        hash = hashCode(hash, name);
        hash = hashCode(hash, value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloneable is implemented, so Object.clone succeeds and returns a shallow copy that
        // shares the same name and value objects.
        return super.clone();
    }

    public static final int HASH_SEED = 17;

    private <T> T notNull(T obj, String name) {
        if (obj == null)
            throw new IllegalArgumentException(name + " may not be null");
        return obj;
    }

    private int hashCode(int hash, Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    private boolean equals(Object obj1, Object obj2) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null value.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }
}
