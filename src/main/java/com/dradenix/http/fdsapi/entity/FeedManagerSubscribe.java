/*
 * Response listing subscription items in two groups, added and deleted. Items are compared and
 * hashed by id alone, so lists and sets treat two items with the same id as one even when their
 * names or positions differ.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class FeedManagerSubscribe extends BaseResponse
{
	public ArrayList<FeedManagerSubscribeItem> add_card_list;
	public ArrayList<FeedManagerSubscribeItem> delete_card_list;

	public class FeedManagerSubscribeItem
	{
		public int position;
		public int id;
		public String name;
		public int status;
		public int categoryId;
		public long createTime;
		public int show_type;
		public int type;
		public int isNew;
		public String iconPath;
		public int isHot;

		public FeedManagerSubscribeItem()
		{
		}
		/**
		 * Leaves id at 0, so any two items built this way compare equal and share a hash.
		 */
		public FeedManagerSubscribeItem(String name, int categoryId)
		{
			this.name = name;
			this.categoryId = categoryId;
		}

		/**
		 * Returns a new item with each of the eleven fields copied one by one. Because id is
		 * copied, the copy equals the original.
		 */
		public FeedManagerSubscribeItem reproduce()
		{
			FeedManagerSubscribeItem item = new FeedManagerSubscribeItem();
			item.position = position;
			item.id = id;
			item.createTime = createTime;
			item.status = status;
			item.name = name;
			item.categoryId = categoryId;
			item.show_type = show_type;
			item.type = type;
			item.isNew = isNew;
			item.iconPath = iconPath;
			item.isHot = isHot;
			return item;
		}

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FeedManagerSubscribeItem that = (FeedManagerSubscribeItem) o;

            return id == that.id;
        }

        @Override
        public int hashCode() {
            // The id itself is the hash, which keeps hashCode consistent with equals.
            return id;
        }
    }
}
