package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class {@link kr.co.galnetra.cartoonmaker.model.CommentBeanS} 객체를 실제 데이터를
 * 담으면서 데이터를 모델 전송역할을 담당한다. 데이터에 대한 get/set함수로 구현되며 필요한 인터페이스를 구현한다.
 */

public class CommentBeanS implements Parcelable {

    /**
     * Values passed over a Parcel; the read and write order must match.
     * cartoon_idx has no setter or getter here, so it is only set by the Parcel constructor.
     */
    private int cartoon_idx;
    private int mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String comm_msg;
    private String comm_date;

    /**
     * The raw Creator type is used, so the overriding methods return CommentBeanS by covariant
     * return.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public CommentBeanS createFromParcel(Parcel source) {

            return new CommentBeanS(source);
        }

        @Override
        public CommentBeanS[] newArray(int size) {

            return new CommentBeanS[size];
        }
    };

    /**
     * 초기화한다.
     */
    public CommentBeanS() {

    }

    /**
     * 파시블 객체로 부터 데이터를 생성한다. 입출력 순서가 동일 해야 한다.
     *
     * @param source
     */
    public CommentBeanS(Parcel source) {

        // Two ints, then five strings, the same order writeToParcel uses.
        cartoon_idx = source.readInt();
        mb_idx = source.readInt();
        mb_name = source.readString();
        mb_profile = source.readString();
        mb_profile_path = source.readString();
        comm_msg = source.readString();
        comm_date = source.readString();

    }


    public String getMbName() {

        return this.mb_name;
    }

    public void setMbIdx(int mb_idx) {

        this.mb_idx = mb_idx;

    }

    public void setMbName(String mb_name) {

        this.mb_name = mb_name;
    }

    public String getMbProfilePath() {

        return this.mb_profile_path;
    }

    public void setMbProfile(String mb_profile) {

        this.mb_profile = mb_profile;
    }

    public String getCommMsg() {

        return this.comm_msg;
    }

    public void setMbProfilePath(String mb_profile_path) {

        this.mb_profile_path = mb_profile_path;
    }

    public String getCommDate() {

        return this.comm_date;
    }

    public void setCommMsg(String comm_msg) {

        this.comm_msg = comm_msg;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public void setCommDate(String comm_date) {

        this.comm_date = comm_date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must match CommentBeanS(Parcel).
        dest.writeInt(cartoon_idx);
        dest.writeInt(mb_idx);
        dest.writeString(mb_name);
        dest.writeString(mb_profile);
        dest.writeString(mb_profile_path);
        dest.writeString(comm_msg);
        dest.writeString(comm_date);

    }
}
