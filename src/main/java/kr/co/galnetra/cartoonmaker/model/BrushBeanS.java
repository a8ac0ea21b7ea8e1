/*
 * Carries one brush item's record, with its owner's member details and its like and download
 * counts, and passes it between Android components as a Parcel. writeToParcel writes the eleven
 * fields in one fixed order. The Parcel constructor, called by CREATOR, reads them back in that
 * order, so the two must change as a pair. Getters and setters are plain field access with no
 * checks.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class {@link kr.co.galnetra.cartoonmaker.model.BrushBeanS} single brush item
 * bean
 */

public class BrushBeanS implements Parcelable {

    /**
     * Declared in Parcel order: two ints, five strings, two ints, then two strings.
     */
    private int brush_idx;
    private int mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String brush_title;
    private String brush_path;
    private int brush_like_cnt;
    private int brush_down_cnt;
    private String reg_date;
    private String brush_viewtype;

    /**
     * CREATOR is what Android looks up to rebuild the bean. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls for the caller to fill.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public BrushBeanS createFromParcel(Parcel source) {

            return new BrushBeanS(source);
        }

        @Override
        public BrushBeanS[] newArray(int size) {

            return new BrushBeanS[size];
        }
    };

    /**
     * An empty bean starts with zero ints and null strings until setters run.
     */
    public BrushBeanS() {

    }

    public BrushBeanS(Parcel p) {

        // Eleven values are read, in the same count, types and order that writeToParcel writes
        // them. A mismatch at any position shifts every later field.
        brush_idx = p.readInt();
        mb_idx = p.readInt();
        mb_name = p.readString();
        mb_profile = p.readString();
        mb_profile_path = p.readString();
        brush_title = p.readString();
        brush_path = p.readString();
        brush_like_cnt = p.readInt();
        brush_down_cnt = p.readInt();
        reg_date = p.readString();
        brush_viewtype = p.readString();
    }


    public int getBrushIdx() {

        return brush_idx;
    }

    public void setBrushIdx(int brush_idx) {

        this.brush_idx = brush_idx;
    }

    public void setMbName(String mb_name) {

        this.mb_name = mb_name;
    }

    public String getMbName() {

        return this.mb_name;
    }

    public void setMbIdx(int mb_idx) {

        this.mb_idx = mb_idx;

    }

    public void setMbProfile(String mb_profile) {

        this.mb_profile = mb_profile;
    }

    public String getBrushTitle() {

        return this.brush_title;
    }

    public void setBrushLikeCnt(int brush_like_cnt) {

        this.brush_like_cnt = brush_like_cnt;
    }

    public void setMbProfilePath(String mb_profile_path) {

        this.mb_profile_path = mb_profile_path;
    }

    public String getBrushPath() {

        return this.brush_path;
    }

    public void setBrushTitle(String brush_title) {

        this.brush_title = brush_title;
    }

    public void setBrushDownCnt(int brush_down_cnt) {

        this.brush_down_cnt = brush_down_cnt;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public int getBrushLikeCnt() {

        return brush_like_cnt;
    }

    public void setBrushPath(String brush_path) {

        this.brush_path = brush_path;
    }

    public int getBrushDownCnt() {

        return brush_down_cnt;
    }

    public void setRegDate(String reg_date) {

        this.reg_date = reg_date;
    }

    public String getRegDate() {

        return reg_date;
    }

    public void setBrushViewtype(String brush_viewtype) {

        this.brush_viewtype = brush_viewtype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // flags is ignored. brush_viewtype is written last and read last.
        dest.writeInt(brush_idx);
        dest.writeInt(mb_idx);
        dest.writeString(mb_name);
        dest.writeString(mb_profile);
        dest.writeString(mb_profile_path);
        dest.writeString(brush_title);
        dest.writeString(brush_path);
        dest.writeInt(brush_like_cnt);
        dest.writeInt(brush_down_cnt);
        dest.writeString(reg_date);
        dest.writeString(brush_viewtype);

    }
}
