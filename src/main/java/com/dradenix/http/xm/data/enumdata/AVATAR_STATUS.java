/*
 * Lists the download, use and update states of an avatar and pairs each state with an integer id
 * from 0 to 8.
 */
package com.dradenix.http.xm.data.enumdata;

public enum AVATAR_STATUS {
	AVATAR_STATE_UNDOWNLOAD(0),
	AVATAR_STATE_DOWNLOADING(1),
	AVATAR_STATE_AVAILABLE(2),
	AVATAR_STATE_REDOWNLOAD(3),
	AVATAR_STATE_USING(4),
	AVATAR_STATE_DELETABLE(5),
	AVATAR_STATE_UNAVAILABLE(6),
	AVATAR_STATE_UPDATE(7),// 可更新
	AVATAR_STATE_UPDATING(8); // 更新中
	public int id;

	AVATAR_STATUS(int id) {
		this.id = id;
	}

	/**
	 * Maps an integer code back to its state. A code outside 0 to 8, such as -1 or 9, returns
	 * AVATAR_STATE_UNDOWNLOAD, the same result as 0, so an unknown code cannot be told apart from
	 * a real "not downloaded".
	 */
	static public AVATAR_STATUS getTypeById(int id) {
		switch (id) {
		case 0:
			return AVATAR_STATE_UNDOWNLOAD;
		case 1:
			return AVATAR_STATE_DOWNLOADING;
		case 2:
			return AVATAR_STATE_AVAILABLE;
		case 3:
			return AVATAR_STATE_REDOWNLOAD;
		case 4:
			return AVATAR_STATE_USING;
		case 5:
			return AVATAR_STATE_DELETABLE;
		case 6:
			return AVATAR_STATE_UNAVAILABLE;
		case 7:
			return AVATAR_STATE_UPDATE;
		case 8:
			return AVATAR_STATE_UPDATING;
		default:
			return AVATAR_STATE_UNDOWNLOAD;
		}
	}
}
