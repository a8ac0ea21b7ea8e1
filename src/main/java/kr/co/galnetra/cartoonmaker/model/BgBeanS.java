/*
 * Carries one background item's record, with its owner's member details and its like, download and
 * page counts, and moves it between Android components as a Parcel. writeToParcel writes the
 * twelve fields in a fixed order of ints and strings. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so both sequences must always change together.
 * Setters fill the object field by field, and no method checks or converts a value.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class {@link kr.co.galnetra.cartoonmaker.model.BgBeanS} signle bg item bean
 */

public class BgBeanS implements Parcelable {

    /**
     * Fields are declared in the order they are written to and read from the Parcel, so the two
     * sequences below can be checked against this list.
     */
    private int bg_idx;
    private int mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String bg_title;
    private String bg_path;
    private int bg_like_cnt;
    private int bg_down_cnt;
    private String reg_date;
    private String bg_viewtype;
    private int total_page_cnt;

    /**
     * Android calls this static CREATOR to rebuild the bean on the receiving side.
     * createFromParcel hands the Parcel to the constructor below, and newArray only allocates an
     * array whose slots are null.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public BgBeanS createFromParcel(Parcel source) {

            return new BgBeanS(source);
        }

        @Override
        public BgBeanS[] newArray(int size) {

            return new BgBeanS[size];
        }
    };

    /**
     * class init
     */
    public BgBeanS() {

    }

    /**
     * create object with parcel
     *
     * @param p
     */
    public BgBeanS(Parcel p) {

        // Each read must match the type and position of its write in writeToParcel. Reading a
        // string where an int was written, or skipping one value, shifts every later field and
        // fills the bean with wrong data.
        bg_idx = p.readInt();
        mb_idx = p.readInt();
        mb_name = p.readString();
        mb_profile = p.readString();
        mb_profile_path = p.readString();
        bg_title = p.readString();
        bg_path = p.readString();
        bg_like_cnt = p.readInt();
        bg_down_cnt = p.readInt();
        reg_date = p.readString();
        bg_viewtype = p.readString();
        total_page_cnt = p.readInt();
    }

    public int getBgIdx() {

        return bg_idx;
    }

    public void setBgIdx(int bg_idx) {

        this.bg_idx = bg_idx;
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

    public String getMbProfile() {

        return this.mb_profile;
    }

    public void setBgLikeCnt(int bg_like_cnt) {

        this.bg_like_cnt = bg_like_cnt;
    }

    public void setMbProfilePath(String mb_profile_path) {

        this.mb_profile_path = mb_profile_path;
    }

    public String getMbProfilePath() {

        return this.mb_profile_path;
    }

    public void setBgDownCnt(int bg_down_cnt) {

        this.bg_down_cnt = bg_down_cnt;
    }

    public void setBgPath(String bg_path) {

        this.bg_path = bg_path;
    }

    @Override
    public int describeContents() {

        // Zero tells Android the flattened bean holds no file descriptors.
        return 0;
    }

    public String getBgTitle() {

        return bg_title;
    }

    public void setTotalPageCnt(int total_page_cnt) {

        this.total_page_cnt = total_page_cnt;
    }

    public void setRegDate(String reg_date) {

        this.reg_date = reg_date;
    }

    public String getBgPath() {

        return bg_path;
    }

    public void setBgViewtype(String bg_viewtype) {

        this.bg_viewtype = bg_viewtype;
    }

    public int getBgLikeCnt() {

        return bg_like_cnt;
    }

    public int getBgDownCnt() {

        return bg_down_cnt;
    }

    public String getRegDate() {

        return reg_date;
    }

    public int getTotalPageCnt() {

        return total_page_cnt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The flags argument is not used. Each field is written plainly, and total_page_cnt goes
        // last to match the final read in the constructor.
        dest.writeInt(bg_idx);
        dest.writeInt(mb_idx);
        dest.writeString(mb_name);
        dest.writeString(mb_profile);
        dest.writeString(mb_profile_path);
        dest.writeString(bg_title);
        dest.writeString(bg_path);
        dest.writeInt(bg_like_cnt);
        dest.writeInt(bg_down_cnt);
        dest.writeString(reg_date);
        dest.writeString(bg_viewtype);
        dest.writeInt(total_page_cnt);

    }
}
