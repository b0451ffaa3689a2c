/*
 * Holds one app's listing data. parseJson fills it from a JSON object, and refreshState combines
 * installed-version and download status into softstate. The class can be passed either as a
 * Parcelable or by Java serialization. The Parcelable path works only because writeToParcel and
 * CREATOR's readInfo handle the same seventeen fields in the same order and with the same types,
 * so a new field must go at the same position in both.
 */
package com.dradenix.mjappstore.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.mjappstore.engine.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Parcelable, Serializable {
	private String name;
	private String order;
	private String linkurl;
	private String desc;
	private String appid;
	private String icon;
	private String download;
	private String token;
	private float stars;
	private String version;
	/**
	 * Combined status set by refreshState; parseJson never reads it from JSON, so it stays 0 until
	 * refreshState runs.
	 */
	private int softstate;
	private String pkgname;
	private String isfree;
	private String charge;
	private String commentcount;

	/**
	 * Compared against the installed package by refreshState; read from JSON as an int, 0 when
	 * absent.
	 */
	private int versioncode;
	private String size;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	/**
	 * Returns null for a null object. Absent string keys become empty strings and an absent
	 * versioncode becomes 0. An absent stars key makes optDouble return NaN, which the float cast
	 * keeps as Float.NaN.
	 */
	public static AppInfo parseJson(JSONObject jo) throws JSONException {
		if (null == jo)
			return null;

		AppInfo appInfo = new AppInfo();

		appInfo.setAppid(jo.optString("appid"));
		appInfo.setDesc(jo.optString("desc"));
		appInfo.setIcon(jo.optString("icon"));
		appInfo.setDownload(jo.optString("download"));
		appInfo.setLinkurl(jo.optString("linkurl"));
		appInfo.setName(jo.optString("name"));
		appInfo.setOrder(jo.optString("order"));
		appInfo.setPkgName(jo.optString("pkgname"));
		appInfo.setStars((float) jo.optDouble("stars"));
		appInfo.setToken(jo.optString("token"));
		appInfo.setVersion(jo.optString("version"));
		appInfo.setIsFree(jo.optString("isfree"));
		appInfo.setCharge(jo.optString("charge"));
		appInfo.setCommentcount(jo.optString("commentcount"));
		appInfo.setVersioncode(jo.optInt("versioncode"));
		appInfo.setSize(jo.optString("size"));
		return appInfo;
	}

	/**
	 * Returns 0 because the parcel written below holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppid() {
		return appid;
	}

	public String getCharge() {
		return charge;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getDesc() {
		return desc;
	}

	public String getDownload() {
		return download;
	}

	public String getIcon() {
		return icon;
	}

	public String getIsFree() {
		return isfree;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getName() {
		return name;
	}

	public String getOrder() {
		return order;
	}

	public String getPkgName() {
		return pkgname;
	}

	public int getSoftstate() {
		return softstate;
	}

	public float getStars() {
		return stars;
	}

	public String getToken() {
		return token;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * First stores the version status for pkgname and versioncode in softstate, then fetches the
	 * download status for pkgname and appid. Only the pair version state 2 with download status 5
	 * changes the result. For example, 2 with 5 returns 5, 3 with 5 returns 3, and 2 with 4
	 * returns 2. The value is both stored and returned.
	 */
	public int refreshState(Context context) {
		setSoftstate(AppUtils.checkVersionStatus(context, pkgname, versioncode));
		int state = AppUtils.getApkStatus(pkgname, appid);

		// a download status of 5 replaces the installed-version state 2
		if (state == 5) {
			switch (softstate) {
			case 2:
				softstate = state;
				break;
			default:
				break;
			}
		}
		return softstate;

	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsFree(String isfree) {
		this.isfree = isfree;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPkgName(String pkgname) {
		this.pkgname = pkgname;
	}

	public void setSoftstate(int softstate) {
		this.softstate = softstate;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Declared with the raw Creator type, so createFromParcel and newArray return Object and
	 * Object[]. They delegate to the typed helpers below, which build AppInfo values.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
		public AppInfo[] newInfoArray(int size) {
			return new AppInfo[size];
		}

		// Reads straight into the private fields of a fresh instance in writeToParcel's order. A
		// mismatch would shift every later value into the wrong field or read a float or int slot
		// as a string.
		public AppInfo readInfo(Parcel source) {
			final AppInfo info = new AppInfo();
			info.name = source.readString();
			info.order = source.readString();
			info.icon = source.readString();
			info.linkurl = source.readString();
			info.desc = source.readString();
			info.stars = source.readFloat();
			info.download = source.readString();
			info.token = source.readString();
			info.version = source.readString();
			info.appid = source.readString();
			info.softstate = source.readInt();
			info.pkgname = source.readString();
			info.isfree = source.readString();
			info.charge = source.readString();
			info.commentcount = source.readString();
			info.versioncode = source.readInt();
			info.size = source.readString();
			return info;
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readInfo(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newInfoArray(size);
		}
	};

	/**
	 * This order is the wire format. readInfo must read each field at the same position and type,
	 * with float for stars and int for softstate and versioncode. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.order);
		dest.writeString(this.icon);
		dest.writeString(this.linkurl);
		dest.writeString(this.desc);
		dest.writeFloat(this.stars);
		dest.writeString(this.download);
		dest.writeString(this.token);
		dest.writeString(this.version);
		dest.writeString(this.appid);
		dest.writeInt(this.softstate);
		dest.writeString(this.pkgname);
		dest.writeString(this.isfree);
		dest.writeString(this.charge);
		dest.writeString(this.commentcount);
		dest.writeInt(this.versioncode);
		dest.writeString(this.size);
	}
}
