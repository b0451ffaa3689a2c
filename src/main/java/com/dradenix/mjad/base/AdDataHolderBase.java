/*
 * Abstract generic base type that declares no members and only fixes a type parameter.
 */
package com.dradenix.mjad.base;

public abstract class AdDataHolderBase<T> {

}
