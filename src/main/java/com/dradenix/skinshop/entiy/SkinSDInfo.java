package com.dradenix.skinshop.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存在sdcard时的皮肤信息
 */
public class SkinSDInfo implements Parcelable {
	/**
	 * 皮肤名称
	 */
	private String name = "";
	private String author = "";// 皮肤作者
	private String downNumber = ""; // 下载数量
	private String skinIconAddress; // 皮肤图标
	private String skinZipAddress; // 皮肤下载地址
	private String skinApkAddress; // 皮肤apk下载地址
	private String rating = "";// 皮肤得分
	private String id;
	private String skinIcon4x1path; // 皮肤4x1图标路径
	private String skinIcon4x2path; // 皮肤4x2图标路径
	private String skinIcon4x3path; // 皮肤4x3图标路径
	private String publishTime = ""; // 皮肤发布时间
	private String timestamp = "";
	private String skinSize = "";// 皮肤大小
	private String skinDetailInfo; // 皮肤的详细说明
	private String payType; // 皮肤的付费类型
	private float skinEnginVersion = 5;// 皮肤基础sdk版本号
	private String imageUrl;// 素材图片集合地址
	private int price; // 皮肤的价格
	/**
	 * 状态码
	 */
	private String backStatusNum;

	/**
	 * 状态描述
	 */
	private String backStatusMsg;

	private String skinImage1, skinImage2, skinImage3;// 皮肤的三个缩略图

	private String skinImage1_Width, skinImage2_Width, skinImage3_Width;// 皮肤的三个缩略图的宽度值

	private String skinImage1_Height, skinImage2_Height, skinImage3_Height;// 皮肤的三个缩略图的长度值

	private String skinIconWidth, skinIconHeight; // 皮肤图标的宽度和高度

	private String skinResolution;// 皮肤对应的分辨率

	private int isDownLoading;

	private String dirPathName;

	private String address;

	private String userId;

	private String commentId;

	private String ip;

	private String snsID;

	private String nickName;

	private String showType = "";

	private float skinVerson = 2;// 皮肤信息版本

	private String description = ""; // 皮肤描述
	private String directory = ""; // 皮肤目录

	private String comments; // 皮肤评论数
	private String commentsNum;
	private long authorId;
	private long authorType;
	/**
	 * @return the authorId
	 */
	public long getAuthorId() {
		return authorId;
	}

	/**
	 * @param authorId the authorId to set
	 */
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	/**
	 * @return the authorType
	 */
	public long getAuthorType() {
		return authorType;
	}

	/**
	 * @param authorType the authorType to set
	 */
	public void setAuthorType(long authorType) {
		this.authorType = authorType;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof SkinSDInfo) {
			SkinSDInfo mc = (SkinSDInfo) o;
			ret = id == null ? mc.getId() == null : id.equals(mc.getId());
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * @return the price
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * @return the dirPathName
	 */
	public String getDirPathName() {
		return dirPathName;
	}

	/**
	 * @param dirName
	 *            the dirPathName to set
	 */
	public void setDirPathName(String dirName) {
		this.dirPathName = dirName;
	}

	/**
	 * @return the skinIconWidth
	 */
	public String getSkinIconWidth() {
		return skinIconWidth;
	}

	/**
	 * @param skinIconWidth
	 *            the skinIconWidth to set
	 */
	public void setSkinIconWidth(String skinIconWidth) {
		this.skinIconWidth = skinIconWidth;
	}

	/**
	 * @return the skinIconHeight
	 */
	public String getSkinIconHeight() {
		return skinIconHeight;
	}

	/**
	 * @param skinIconHeight
	 *            the skinIconHeight to set
	 */
	public void setSkinIconHeight(String skinIconHeight) {
		this.skinIconHeight = skinIconHeight;
	}

	/**
	 * @param skinResolution
	 *            the skinResolution to set
	 */
	public void setSkinResolution(String skinResolution) {
		this.skinResolution = skinResolution;
	}

	/**
	 * @return the snsID
	 */
	public String getSnsID() {
		return snsID;
	}

	/**
	 * @param snsID
	 *            the snsID to set
	 */
	public void setSnsID(String snsID) {
		this.snsID = snsID;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the showType
	 */
	public String getShowType() {
		return showType;
	}

	/**
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(String showType) {
		this.showType = showType;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param directory
	 *            the directory to set
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * @param skinVerson
	 *            the skinVerson to set
	 */
	public void setSkinVerson(float skinVerson) {
		this.skinVerson = skinVerson;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * @param comments
	 *            the comments to set
	 */
	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * @return the commentsNum
	 */
	public String getCommentsNum() {
		return commentsNum;
	}

	/**
	 * @param commentsNum
	 *            the commentsNum to set
	 */
	public void setCommentsNum(String commentsNum) {
		this.commentsNum = commentsNum;
	}

	/**
	 * @param downNumber
	 *            the downNumber to set
	 */
	public void setDownNumber(String downNumber) {
		this.downNumber = downNumber;
	}

	/**
	 * @return the rating
	 */
	public String getRating() {
		return rating;
	}

	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the skinIconAddress
	 */
	public String getSkinIconAddress() {
		return skinIconAddress;
	}

	/**
	 * @param skinIconAddress
	 *            the skinIconAddress to set
	 */
	public void setSkinIconAddress(String skinIconAddress) {
		this.skinIconAddress = skinIconAddress;
	}

	/**
	 * @param skinZipAddress
	 *            the skinZipAddress to set
	 */
	public void setSkinZipAddress(String skinZipAddress) {
		this.skinZipAddress = skinZipAddress;
	}

	/**
	 * @return the skinApkAddress
	 */
	public String getSkinApkAddress() {
		return skinApkAddress;
	}

	/**
	 * @param skinApkAddress
	 *            the skinApkAddress to set
	 */
	public void setSkinApkAddress(String skinApkAddress) {
		this.skinApkAddress = skinApkAddress;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the skinIcon4x1path
	 */
	public String getSkinIcon4x1path() {
		return skinIcon4x1path;
	}

	/**
	 * @param skinIcon4x1path
	 *            the skinIcon4x1path to set
	 */
	public void setSkinIcon4x1path(String skinIcon4x1path) {
		this.skinIcon4x1path = skinIcon4x1path;
	}

	/**
	 * @return the skinIcon4x2path
	 */
	public String getSkinIcon4x2path() {
		return skinIcon4x2path;
	}

	/**
	 * @param skinIcon4x2path
	 *            the skinIcon4x2path to set
	 */
	public void setSkinIcon4x2path(String skinIcon4x2path) {
		this.skinIcon4x2path = skinIcon4x2path;
	}

	/**
	 * @return the publishTime
	 */
	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * @param publishTime
	 *            the publishTime to set
	 */
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * @return the skinSize
	 */
	public String getSkinSize() {
		return skinSize;
	}

	/**
	 * @param skinSize
	 *            the skinSize to set
	 */
	public void setSkinSize(String skinSize) {
		this.skinSize = skinSize;
	}

	/**
	 * @return the skinDetailInfo
	 */
	public String getSkinDetailInfo() {
		return skinDetailInfo;
	}

	/**
	 * @param skinDetailInfo
	 *            the skinDetailInfo to set
	 */
	public void setSkinDetailInfo(String skinDetailInfo) {
		this.skinDetailInfo = skinDetailInfo;
	}

	/**
	 * @return the payType
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * @param payType
	 *            the payType to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * @return the skinEnginVersion
	 */
	public float getSkinEnginVersion() {
		return skinEnginVersion;
	}

	/**
	 * @param skinEnginVersion
	 *            the skinEnginVersion to set
	 */
	public void setSkinEnginVersion(float skinEnginVersion) {
		this.skinEnginVersion = skinEnginVersion;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @param statusNum
	 *            the backStatusNum to set
	 */
	public void setStatusNum(String statusNum) {
		this.backStatusNum = statusNum;
	}

	/**
	 * @param statusMsg
	 *            the backStatusMsg to set
	 */
	public void setStatusMsg(String statusMsg) {
		this.backStatusMsg = statusMsg;
	}

	public static final Parcelable.Creator<SkinSDInfo> CREATOR = new Parcelable.Creator<SkinSDInfo>() {
		@Override
		public SkinSDInfo createFromParcel(Parcel in) {
			return new SkinSDInfo(in);
		}

		@Override
		public SkinSDInfo[] newArray(int size) {
			return new SkinSDInfo[size];

		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(downNumber);
		dest.writeString(skinIconAddress);
		dest.writeString(skinZipAddress);
		dest.writeString(skinApkAddress);
		dest.writeString(rating);
		dest.writeString(id);
		dest.writeString(skinIcon4x1path);
		dest.writeString(skinIcon4x2path);
		dest.writeString(skinIcon4x3path);
		dest.writeString(publishTime);
		dest.writeString(skinSize);
		dest.writeString(skinDetailInfo);
		dest.writeString(payType);
		dest.writeFloat(skinEnginVersion);
		dest.writeString(imageUrl);
		dest.writeString(comments);
		dest.writeString(userId);
		dest.writeString(ip);
		dest.writeString(address);
		dest.writeString(backStatusNum);
		dest.writeString(backStatusMsg);
		dest.writeString(showType);
		dest.writeString(skinResolution);
		dest.writeString(skinImage1);
		dest.writeString(skinImage2);
		dest.writeString(skinImage3);

		dest.writeString(skinImage1_Width);
		dest.writeString(skinImage2_Width);
		dest.writeString(skinImage3_Width);

		dest.writeString(skinImage1_Height);
		dest.writeString(skinImage2_Height);
		dest.writeString(skinImage3_Height);

		dest.writeString(skinIconWidth);
		dest.writeString(skinIconHeight);

		dest.writeInt(isDownLoading);
		dest.writeString(dirPathName);
		dest.writeString(commentId);
		dest.writeString(payType);
		dest.writeInt(price);
		dest.writeLong(authorId);
		dest.writeLong(authorType);
		dest.writeString(description);
		dest.writeString(timestamp);
		dest.writeString(nickName);
		dest.writeString(directory);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SkinSDInfo() { /* 必要的空构造函数 */
	}

	private SkinSDInfo(Parcel in) {
		name = in.readString();
		author = in.readString();
		downNumber = in.readString();
		skinIconAddress = in.readString();
		skinZipAddress = in.readString();
		skinApkAddress = in.readString();
		rating = in.readString();
		id = in.readString();
		skinIcon4x1path = in.readString();
		skinIcon4x2path = in.readString();
		skinIcon4x3path = in.readString();
		publishTime = in.readString();
		skinSize = in.readString();
		skinDetailInfo = in.readString();
		payType = in.readString();
		skinEnginVersion = in.readFloat();
		imageUrl = in.readString();
		comments = in.readString();
		userId = in.readString();
		ip = in.readString();
		address = in.readString();
		backStatusNum = in.readString();
		backStatusMsg = in.readString();
		showType = in.readString();
		skinResolution = in.readString();
		skinImage1 = in.readString();
		skinImage2 = in.readString();
		skinImage3 = in.readString();

		skinImage1_Width = in.readString();
		skinImage2_Width = in.readString();
		skinImage3_Width = in.readString();

		skinImage1_Height = in.readString();
		skinImage2_Height = in.readString();
		skinImage3_Height = in.readString();

		skinIconWidth = in.readString();
		skinIconHeight = in.readString();

		isDownLoading = in.readInt();
		dirPathName = in.readString();
		commentId = in.readString();
		payType = in.readString();
		price = in.readInt();
		authorId = in.readLong();
		authorType = in.readLong();
		description = in.readString();
		timestamp = in.readString();
		nickName = in.readString();
		directory = in.readString();
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the skinImage1
	 */
	public String getSkinImage1() {
		return skinImage1;
	}

	/**
	 * @param skinImage1
	 *            the skinImage1 to set
	 */
	public void setSkinImage1(String skinImage1) {
		this.skinImage1 = skinImage1;
	}

	/**
	 * @return the skinImage2
	 */
	public String getSkinImage2() {
		return skinImage2;
	}

	/**
	 * @param skinImage2
	 *            the skinImage2 to set
	 */
	public void setSkinImage2(String skinImage2) {
		this.skinImage2 = skinImage2;
	}

	/**
	 * @return the skinImage3
	 */
	public String getSkinImage3() {
		return skinImage3;
	}

	/**
	 * @param skinImage3
	 *            the skinImage3 to set
	 */
	public void setSkinImage3(String skinImage3) {
		this.skinImage3 = skinImage3;
	}

	/**
	 * @param skinIcon4x3path
	 *            the skinIcon4x3path to set
	 */
	public void setSkinIcon4x3path(String skinIcon4x3path) {
		this.skinIcon4x3path = skinIcon4x3path;
	}

	/**
	 * @return the skinImage1_Height
	 */
	public String getSkinImage1_Height() {
		return skinImage1_Height;
	}

	/**
	 * @param skinImage1_Height
	 *            the skinImage1_Height to set
	 */
	public void setSkinImage1_Height(String skinImage1_Height) {
		this.skinImage1_Height = skinImage1_Height;
	}

	/**
	 * @return the skinImage2_Height
	 */
	public String getSkinImage2_Height() {
		return skinImage2_Height;
	}

	/**
	 * @param skinImage2_Height
	 *            the skinImage2_Height to set
	 */
	public void setSkinImage2_Height(String skinImage2_Height) {
		this.skinImage2_Height = skinImage2_Height;
	}

	/**
	 * @return the skinImage3_Height
	 */
	public String getSkinImage3_Height() {
		return skinImage3_Height;
	}

	/**
	 * @param skinImage3_Height
	 *            the skinImage3_Height to set
	 */
	public void setSkinImage3_Height(String skinImage3_Height) {
		this.skinImage3_Height = skinImage3_Height;
	}

	/**
	 * @return the skinImage1_Width
	 */
	public String getSkinImage1_Width() {
		return skinImage1_Width;
	}

	/**
	 * @param skinImage1_Width
	 *            the skinImage1_Width to set
	 */
	public void setSkinImage1_Width(String skinImage1_Width) {
		this.skinImage1_Width = skinImage1_Width;
	}

	/**
	 * @return the skinImage2_Width
	 */
	public String getSkinImage2_Width() {
		return skinImage2_Width;
	}

	/**
	 * @param skinImage2_Width
	 *            the skinImage2_Width to set
	 */
	public void setSkinImage2_Width(String skinImage2_Width) {
		this.skinImage2_Width = skinImage2_Width;
	}

	/**
	 * @return the skinImage3_Width
	 */
	public String getSkinImage3_Width() {
		return skinImage3_Width;
	}

	/**
	 * @param skinImage3_Width
	 *            the skinImage3_Width to set
	 */
	public void setSkinImage3_Width(String skinImage3_Width) {
		this.skinImage3_Width = skinImage3_Width;
	}

	/**
	 * @return the isDownLoading
	 */
	public int getIsDownLoading() {
		return isDownLoading;
	}

	/**
	 * @param isDownLoading
	 *            the isDownLoading to set
	 */
	public void setIsDownLoading(int isDownLoading) {
		this.isDownLoading = isDownLoading;
	}

	/**
	 * @return the commentId
	 */
	public String getCommentId() {
		return commentId;
	}

	/**
	 * @param commentId
	 *            the commentId to set
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

}
