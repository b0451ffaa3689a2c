/*
 * Lists four password kinds: NUMBER, TEXT, TEXTVISIBLE and TEXTWEB.
 */
package com.dradenix.gridpassword;

public enum PasswordType {
	NUMBER,TEXT,TEXTVISIBLE,TEXTWEB;
}
