/*
 * Masks password input by showing the first character of the given password string in place of
 * every source character, while keeping the source length.
 */
package com.dradenix.gridpassword;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskedPasswordMethod extends PasswordTransformationMethod {

	String password;

	public MaskedPasswordMethod(String password) {
		this.password = password;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedCharSequence(source);
	}

	private class MaskedCharSequence implements CharSequence {
		private CharSequence text;

		public MaskedCharSequence(CharSequence text) {
			this.text = text;
		}

		@Override
		public int length() {
			return text.length();
		}

		@Override
		public char charAt(int index) {
			// Every index maps to the first mask character, so password must be non-empty or
			// charAt throws.
			return MaskedPasswordMethod.this.password.charAt(0);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return this.text.subSequence(start, end);
		}
	}

}
