/*
 * Mutable holder for one animated actor's settings: image name and frame list, layer and position,
 * motion speed and acceleration, and look (opacity, alpha, flip, scale, rotation, loop,
 * visibility). It has no logic. Each getter returns what its setter last stored, and Java defaults
 * (0, false, null) apply until a setter is called, so for example scale reads 0 until it is set.
 */
package com.dradenix.weatherbg.util;

import java.util.ArrayList;

public class ActorData {

	/** 表示图片的名称 */
	private String name;

	/** 表示使用的图片列表 */
	private ArrayList<String> frames;

	/** 表示该图片所属的类型 */
	private int type;

	/** 表示动画图层，类似于z-index */
	private int zOrder;

	/** 表示图片出现的位置的x坐标和y坐标 */
	private float posX;
	private float posY;

	/** 图片在z轴的位置 */
	private float posZ;

	/** 表示该物体是否显示 */
	private boolean visible;

	/** 当精灵为帧动画时，表示该帧动画的帧数 */
	private int frameCount;

	/** 表示该帧动画动画的时长 */
	private int duration;

	/** 表示该物体在x,y轴上的移动速度 */
	private float speedX;
	private float speedY;

	/** 表示该物体在x,y轴上的移动加速度 */
	private float accelX;
	private float accelY;

	/** 表示物体透明度 */
	private float opacity;

	/** 表示当前物体是否要进行镜像 */
	private boolean flipX;
	private boolean flipY;

	/** 表示当前物体缩放比例 */
	private float scale;

	/** 表示需要旋转的角度，0表示不旋转 */
	private float rotation;

	/** 表示物体是否要循环播放 */
	private boolean loop;

	/**
	 * Integer alpha kept apart from the float opacity; no range is enforced here.
	 */
	private int alpha;

	public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public boolean isFlipY() {
		return flipY;
	}

	public void setFlipY(boolean flipY) {
		this.flipY = flipY;
	}

	public boolean isFlipX() {
		return flipX;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public float getAccelX() {
		return accelX;
	}

	public void setAccelX(float accelX) {
		this.accelX = accelX;
	}

	public float getAccelY() {
		return accelY;
	}

	public void setAccelY(float accelY) {
		this.accelY = accelY;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this actor.
	 */
	public ArrayList<String> getFrames() {
		return frames;
	}

	/**
	 * Keeps the caller's list reference, not a copy; null is accepted.
	 */
	public void setFrames(ArrayList<String> frames) {
		this.frames = frames;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only stores the layer value; nothing here sorts actors by it.
	 */
	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getPosZ() {
		return posZ;
	}

	public void setPosZ(float posZ) {
		this.posZ = posZ;
	}
}
