/*
 * Carries one sketch entry and implements Parcelable so it can pass between Android components.
 * The entry holds an index, the owner's member fields, a title, a path, like and download counts,
 * a date and a view type. writeToParcel writes the eleven fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Both lists must
 * change together: a Parcel has no field names, so a mismatch shifts every later value. The empty
 * constructor leaves ints at 0 and Strings at null for filling through setters.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 밑그림 관련 데이터
 *
 */

public class UnderSketchBeanS implements Parcelable
{
    private int undersketch_idx;
    private int mb_idx;
    private String mb_name;
    private String mb_profile;
    private String mb_profile_path;
    private String undersketch_title;
    private String undersketch_path;
    private int undersketch_like_cnt;
    private int undersketch_down_cnt;
    private String reg_date;
    private String undersketch_viewtype;

    /**
     * Used when building an entry from setters; unset counts read as 0 and unset strings as null.
     */
    public UnderSketchBeanS()
    {
    }

    /**
     * Reads in the same sequence writeToParcel wrote: two ints, five strings, two ints, then two
     * strings. Adding a field means inserting it at the same position in both methods.
     */
    public UnderSketchBeanS(Parcel parcel)
    {
        undersketch_idx = parcel.readInt();
        mb_idx = parcel.readInt();
        mb_name = parcel.readString();
        mb_profile = parcel.readString();
        mb_profile_path = parcel.readString();
        undersketch_title = parcel.readString();
        undersketch_path = parcel.readString();
        undersketch_like_cnt = parcel.readInt();
        undersketch_down_cnt = parcel.readInt();
        reg_date = parcel.readString();
        undersketch_viewtype = parcel.readString();
    }

    public int getUndersketchIdx()
    {
        return undersketch_idx;
    }

    public void setUndersketchIdx(int undersketch_idx)
    {
        this.undersketch_idx = undersketch_idx;
    }

    public void setMbName(String mb_name)
    {
        this.mb_name = mb_name;
    }

    public String getMbName()
    {
        return mb_name;
    }


    public void setMbIdx(int mb_idx)
    {
        this.mb_idx = mb_idx;
    }

    public void setMbProfile(String mb_profile)
    {
        this.mb_profile = mb_profile;
    }

    public String getMbProfile()
    {
        return mb_profile;
    }

    public void setUndersketchLikeCnt(int undersketch_like_cnt)
    {
        this.undersketch_like_cnt = undersketch_like_cnt;
    }

    public void setMbProfilePath(String mb_profile_path)
    {
        this.mb_profile_path = mb_profile_path;
    }

    public String getMbProfilePath()
    {
        return mb_profile_path;
    }

    public void setUndersketchDownCnt(int undersketch_down_cnt)
    {
        this.undersketch_down_cnt = undersketch_down_cnt;
    }

    public void setUndersketchTitle(String undersketch_title)
    {
        this.undersketch_title = undersketch_title;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getUndersketchTitle()
    {
        return undersketch_title;
    }

    public void setUndersketchPath(String undersketch_path)
    {
        this.undersketch_path = undersketch_path;
    }

    public String getUndersketchPath()
    {
        return undersketch_path;
    }

    public void setRegDate(String reg_date)
    {
        this.reg_date = reg_date;
    }

    public int getUndersketchLikeCnt()
    {
        return undersketch_like_cnt;
    }

    public void setUndersketchViewtype(String undersketch_viewtype)
    {
        this.undersketch_viewtype = undersketch_viewtype;
    }

    public int getUndersketchDownCnt()
    {
        return undersketch_down_cnt;
    }

    public String getRegDate()
    {
        return reg_date;
    }

    /**
     * CREATOR is a raw Parcelable.Creator, so createFromParcel and newArray return Object and
     * readers must cast. The typed helpers createBean and createArray do the actual work.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public UnderSketchBeanS createBean(Parcel source)
        {
            return new UnderSketchBeanS(source);
        }

        public UnderSketchBeanS[] createArray(int size)
        {
            return new UnderSketchBeanS[size];
        }

        @Override
        public Object createFromParcel(Parcel source)
        {
            return createBean(source);
        }

        @Override
        public Object[] newArray(int size)
        {
            return createArray(size);
        }
    };

    /**
     * The flags argument is ignored. The order here is the contract the Parcel constructor relies
     * on. For example, writing reg_date before the two counts would make the reader take string
     * data as like_cnt and misalign every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(undersketch_idx);
        dest.writeInt(mb_idx);
        dest.writeString(mb_name);
        dest.writeString(mb_profile);
        dest.writeString(mb_profile_path);
        dest.writeString(undersketch_title);
        dest.writeString(undersketch_path);
        dest.writeInt(undersketch_like_cnt);
        dest.writeInt(undersketch_down_cnt);
        dest.writeString(reg_date);
        dest.writeString(undersketch_viewtype);

    }
}
