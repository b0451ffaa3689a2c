/*
 * Holds paging parameters (page number, page size and total) together with title, content and
 * extra strings and level and offset integers. Each getter and setter reads or stores one field
 * without any check. No field is computed from another, so callers must set offset themselves; it
 * is not derived from pageNo and pageSize.
 */
package com.dradenix.skinshop.entiy;

/**
 * 分页信息
 */
public class PageInfo {

    private int pageNo = 0;
    private int pageSize = 0;
    /**
     * Unlike the other fields, total has no initializer and starts at the Java default of 0.
     */
    private int total;
    private String title = "";
    private String content = "";
    private String extra = "";
    private int level = 0;
    private int offset = 0;
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
