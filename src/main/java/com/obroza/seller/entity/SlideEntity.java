/*
 * Describes one slide as seven private fields, ids and sort order as int and text fields as
 * String, each with a plain getter and setter.
 */
package com.obroza.seller.entity;

public class SlideEntity {

    /// 幻灯片id
    private int SlideId;


    /// 幻灯片名称
    private String SlideName;


    /// 幻灯片图片
    private String SlidePicture;


    /// 幻灯片url
    private String SlideUrl;


    /// 展示顺序
    private int SlideSort;


    /// 平台
    private int PlatformIdList;


    /// 关键字
    private String Keyword;


    public int getSlideId() {
        return SlideId;
    }


    public void setSlideId(int slideId) {
        SlideId = slideId;
    }


    public String getSlideName() {
        return SlideName;
    }


    public void setSlideName(String slideName) {
        SlideName = slideName;
    }


    public String getSlidePicture() {
        return SlidePicture;
    }


    public void setSlidePicture(String slidePicture) {
        SlidePicture = slidePicture;
    }


    public String getSlideUrl() {
        return SlideUrl;
    }


    public void setSlideUrl(String slideUrl) {
        SlideUrl = slideUrl;
    }


    /**
     * SlideSort is only stored here; nothing in this class orders slides by it, and equal or
     * negative values are accepted.
     */
    public int getSlideSort() {
        return SlideSort;
    }


    public void setSlideSort(int slideSort) {
        SlideSort = slideSort;
    }


    /**
     * PlatformIdList holds a single int, so one value per slide is all this field can carry.
     */
    public int getPlatformIdList() {
        return PlatformIdList;
    }


    public void setPlatformIdList(int platformIdList) {
        PlatformIdList = platformIdList;
    }


    public String getKeyword() {
        return Keyword;
    }


    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

}
