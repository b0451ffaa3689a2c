/*
 * Mutable single-Object box whose value field any holder reference can read or replace.
 */
package com.dradenix.skinshop.entiy;

public class ValueHolder {
    public Object value;

    public ValueHolder(Object value){
        this.value = value;
    }
}
