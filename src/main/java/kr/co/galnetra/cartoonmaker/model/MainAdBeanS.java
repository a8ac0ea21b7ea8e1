/*
 * Holds seven string values for one res_ma entry, built either from all seven at once or from a
 * Parcel, and passes them between Android components. writeToParcel and the Parcel constructor
 * handle the same seven strings in the same order, so both must be changed together. Only the
 * path, link type and link values can be read back out.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class {@link kr.co.galnetra.cartoonmaker.model.MainAdBeanS} 객체를 실제 데이터를
 * 담으면서 데이터를 모델 전송역할을 담당한다. 데이터에 대한 get/set함수로 구현되며 필요한 인터페이스를 구현한다.
 */

public class MainAdBeanS implements Parcelable {

    /**
     * Every field, including res_ma_idx and res_ma_orderby, is kept as a String, so any numeric
     * use needs parsing by the caller.
     */
    private String res_ma_idx;
    private String res_ma_title;
    private String res_ma_msg;
    private String res_ma_path;
    private String res_ma_link_type;
    private String res_ma_link;
    private String res_ma_orderby;

    /**
     * Typed Creator used by Android to rebuild the entry. newArray returns an array of nulls.
     */
    public static final Creator<MainAdBeanS> CREATOR = new Creator<MainAdBeanS>() {

        @Override
        public MainAdBeanS createFromParcel(Parcel source) {

            return new MainAdBeanS(source);
        }

        @Override
        public MainAdBeanS[] newArray(int size) {

            return new MainAdBeanS[size];
        }
    };

    /**
     * Parcel 로부터 객체를 생성한다.
     *
     * @param p
     */
    public MainAdBeanS(Parcel p) {

        // Seven readString calls mirror the seven writeString calls in writeToParcel, in the same
        // order.
        res_ma_idx = p.readString();
        res_ma_title = p.readString();
        res_ma_msg = p.readString();
        res_ma_path = p.readString();
        res_ma_link_type = p.readString();
        res_ma_link = p.readString();
        res_ma_orderby = p.readString();
    }

    /**
     * 클래스 함수를 초기화 한다.
     */
    public MainAdBeanS(String res_ma_idx, String res_ma_title,
                       String res_ma_msg, String res_ma_path, String res_ma_link_type,
                       String res_ma_link, String res_ma_orderby) {

        // Stores each argument as given with no checks, so null values are kept and travel through
        // the Parcel as null strings.
        this.res_ma_idx = res_ma_idx;
        this.res_ma_title = res_ma_title;
        this.res_ma_msg = res_ma_msg;
        this.res_ma_path = res_ma_path;
        this.res_ma_link_type = res_ma_link_type;
        this.res_ma_link = res_ma_link;
        this.res_ma_orderby = res_ma_orderby;
    }

    /**
     * 변수값을 반환한다.
     */

    public String getResMaPath() {

        return res_ma_path;
    }

    public String getResMaLinkType() {

        return res_ma_link_type;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public String getResMaLink() {

        return res_ma_link;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // flags is ignored. The order here is the contract with the Parcel constructor.
        dest.writeString(res_ma_idx);
        dest.writeString(res_ma_title);
        dest.writeString(res_ma_msg);
        dest.writeString(res_ma_path);
        dest.writeString(res_ma_link_type);
        dest.writeString(res_ma_link);
        dest.writeString(res_ma_orderby);
    }
}
