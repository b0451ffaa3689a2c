/*
 * Pairs a bitmap with a clockwise rotation in degrees and works out the matrix and on-screen size
 * needed to draw it rotated. createMatrix relies on getDisplayWidth and getDisplayHeight, which
 * swap the bitmap's sides for quarter turns.
 */
package com.dradenix.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotateBitmap {

	/**
	 * 基础图片
	 */
	private Bitmap bitmap;

	/**
	 * 基础图片的旋转角度
	 */
	private int rotation;

	public RotateBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// The constructor reduces the angle below a full turn, so 450 becomes 90; setRotation
		// stores its value as given.
		this.rotation = rotation % 360;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return this.rotation;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 创建 与 旋转图片 用到的 Matrix 类
	 */
	public Matrix createMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap == null || rotation == 0) {
			return matrix;
		}
		// Moves the bitmap's center to the origin, rotates about it, then moves it to the center
		// of the display box. A 100x50 bitmap at 90 degrees is shifted by (-50,-25) and ends
		// centered at (25,50).
		matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
		// 顺时针
		matrix.postRotate(rotation);
		matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		return matrix;
	}

	/**
	 * 旋转是否倾斜 ,90,270是倾斜 ,而0,180则Width和Height没有变化
	 */
	public boolean isSwapped() {
		// True for odd multiples of 90: 90 gives 1 and 270 gives 3, both odd, while 180 gives 2;
		// -90 gives -1, which is also true.
		return (rotation / 90) % 2 != 0;
	}

	/**
	 * 显示的高度,受旋转90,270影响
	 */
	public int getDisplayHeight() {
		if (bitmap == null) {
			return 0;
		}
		return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/**
	 * 显示的宽度,受旋转90,270影响
	 */
	public int getDisplayWidth() {
		if (bitmap == null) {
			return 0;
		}
		return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
