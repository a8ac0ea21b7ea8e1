/*
 * Carries one cartoon's record, with its owner's member details, its counts and a list of
 * CartoonItemBean entries, and passes it between Android components as a Parcel. writeToParcel
 * writes twelve scalar fields and then the item list as a typed list. The Parcel constructor,
 * through CREATOR, reads them back in that same order and rebuilds each item with
 * CartoonItemBean.CREATOR. Setters and getters store and return fields as they are.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;

import org.json.JSONArray;

/**
 * Class {@link CartoonBeanS} 객체를 실제 데이터를 담으면서 데이터를 모델 전송역할을
 * 담당한다. 데이터에 대한 get/set함수로 구현되며 필요한 인터페이스를 구현한다.
 */

public class CartoonBeanS implements Parcelable {

    /**
     * Fields from cartoon_idx to total_page_cnt are declared in the order they are parceled.
     */
    private int cartoon_idx;
    private int mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String cartoon_title;
    private String cartoon_desc;
    private String cartoon_date;
    private int cartoon_like_cnt;
    private int cartoon_comm_cnt;
    private int cartoon_favorite_cnt;
    private int total_page_cnt;
    private String cartoon_file_path;
    private JSONArray cartoon_file;
    /**
     * Item list, parceled after all the scalars. It stays null on a bean built with the empty
     * constructor until setCartoonItem runs.
     */
    private ArrayList<CartoonItemBean> cartoon_item;


    /**
     * Android uses this CREATOR to rebuild the bean. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public CartoonBeanS createFromParcel(Parcel source) {

            return new CartoonBeanS(source);
        }

        @Override
        public CartoonBeanS[] newArray(int size) {

            return new CartoonBeanS[size];
        }
    };

    /**
     * 객체를 초기화 한다.
     */
    public CartoonBeanS() {

    }

    /**
     * Parcel로 부터 객체를 생성한다. 소격 부분과 출력부분의 순서가 일치해야 한다.
     *
     * @param p
     */
    public CartoonBeanS(Parcel p) {

        // Reads follow writeToParcel value by value: two ints, six strings, four ints, then the
        // list. Any change to one side must be made at the same position on the other.
        cartoon_idx = p.readInt();
        mb_idx = p.readInt();
        mb_name = p.readString();
        mb_profile = p.readString();
        mb_profile_path = p.readString();
        cartoon_title = p.readString();
        cartoon_desc = p.readString();
        cartoon_date = p.readString();
        cartoon_like_cnt = p.readInt();
        cartoon_comm_cnt = p.readInt();
        cartoon_favorite_cnt = p.readInt();
        total_page_cnt = p.readInt();
        // createTypedArrayList reads the element count written by writeTypedList and builds each
        // element with CartoonItemBean.CREATOR, so the items come back as new objects. A list
        // written as null comes back as null.
        cartoon_item = p.createTypedArrayList(CartoonItemBean.CREATOR);

    }


    public int getCartoonIdx() {

        return cartoon_idx;
    }

    public void setCartoonIdx(int cartoon_idx) {

        this.cartoon_idx = cartoon_idx;
    }

    public void setMbName(String mb_name) {

        this.mb_name = mb_name;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * bean and in what gets parceled.
     */
    public void setCartoonItem(ArrayList<CartoonItemBean> cartoon_item) {

        this.cartoon_item = cartoon_item;
    }

    public void setCartoonFile(JSONArray cartoon_file) {

        this.cartoon_file = cartoon_file;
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

    public void setCartoonLikeCnt(int cartoon_like_cnt) {

        this.cartoon_like_cnt = cartoon_like_cnt;
    }

    public void setMbProfilePath(String mb_profile_path) {

        this.mb_profile_path = mb_profile_path;
    }

    public String getMbProfilePath() {

        return this.mb_profile_path;
    }

    public void setCartoonTitle(String cartoon_title) {

        this.cartoon_title = cartoon_title;
    }

    public void setCartoonCommCnt(int cartoon_comm_cnt) {

        this.cartoon_comm_cnt = cartoon_comm_cnt;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public String getCartoonTitle() {

        return cartoon_title;
    }

    public void setCartoonDesc(String cartoon_desc) {

        this.cartoon_desc = cartoon_desc;
    }

    public void setCartoonFavoriteCnt(int cartoon_favorite_cnt) {

        this.cartoon_favorite_cnt = cartoon_favorite_cnt;
    }

    public String getCartoonDesc() {

        return cartoon_desc;
    }

    public void setCartoonDate(String cartoon_date) {

        this.cartoon_date = cartoon_date;
    }

    public void setTotalPageCnt(int total_page_cnt) {

        this.total_page_cnt = total_page_cnt;
    }

    public int getCartoonLikeCnt() {

        return cartoon_like_cnt;
    }

    public void setCartoonFilePath(String cartoon_file_path) {

        this.cartoon_file_path = cartoon_file_path;
    }

    public int getCartoonCommCnt() {

        return cartoon_comm_cnt;
    }

    public int getTotalPageCnt() {

        return total_page_cnt;
    }

    public String getCartoonDate() {

        return cartoon_date;
    }

    public String getCartoonFilePath() {

        return cartoon_file_path;
    }

    /**
     * Returns the stored list directly, so callers that modify it change this bean's contents.
     */
    public ArrayList<CartoonItemBean> getCartoonItem() {

        return cartoon_item;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(cartoon_idx);
        dest.writeInt(mb_idx);
        dest.writeString(mb_name);
        dest.writeString(mb_profile);
        dest.writeString(mb_profile_path);
        dest.writeString(cartoon_title);
        dest.writeString(cartoon_desc);
        dest.writeString(cartoon_date);
        dest.writeInt(cartoon_like_cnt);
        dest.writeInt(cartoon_comm_cnt);
        dest.writeInt(cartoon_favorite_cnt);
        dest.writeInt(total_page_cnt);
        // writeTypedList writes the list size and then each CartoonItemBean in turn. It comes last
        // because the constructor reads the list last.
        dest.writeTypedList(cartoon_item);

    }
}
