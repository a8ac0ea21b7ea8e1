/*
 * Holds a cartoon's index, title, description, date and a list of CartoonItemBean entries, and
 * moves them between Android components as a Parcel. writeToParcel writes the int, then the three
 * strings, then the list as a typed list. The Parcel constructor, reached through CREATOR, reads
 * them in that same order. Setters and getters store and return fields as they are.
 */
package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;

/**
 * Class {@link MyCartoonBean} 객체를 실제 데이터를 담으면서 데이터를 모델 전송역할을
 * 담당한다. 데이터에 대한 get/set함수로 구현되며 필요한 인터페이스를 구현한다.
 */

public class MyCartoonBean implements Parcelable {

    /**
     * Declared in the order they go through the Parcel.
     */
    private int cartoon_idx;
    private String cartoon_title;
    private String cartoon_desc;
    private String cartoon_date;
    private ArrayList<CartoonItemBean> cartoon_item;

    public static final Creator CREATOR = new Creator() {

        @Override
        public MyCartoonBean createFromParcel(Parcel source) {

            return new MyCartoonBean(source);
        }

        @Override
        public MyCartoonBean[] newArray(int size) {

            return new MyCartoonBean[size];
        }
    };

    /**
     * Bean 객체를 초기화 한다.
     */
    public MyCartoonBean() {

    }

    /**
     * Parcel로 부터 객체를 생성한다. 객체를 생성할때 순서가 입력과 일치해야 한다.
     *
     * @param p
     */
    public MyCartoonBean(Parcel p) {

        // Reads mirror writeToParcel: one int, three strings, then the list. A change on one side
        // needs the same change at the same position on the other.
        cartoon_idx = p.readInt();
        cartoon_title = p.readString();
        cartoon_desc = p.readString();
        cartoon_date = p.readString();
        // Each element is rebuilt through CartoonItemBean.CREATOR. A list written as null is read
        // back as null rather than empty.
        cartoon_item = p.createTypedArrayList(CartoonItemBean.CREATOR);

    }

    public String getCartoonDate() {

        return this.cartoon_date;
    }

    public void setCartoonIdx(int cartoon_idx) {

        this.cartoon_idx = cartoon_idx;
    }

    public void setCartoonDate(String cartoon_date) {

        this.cartoon_date = cartoon_date;
    }

    public void setCartoonItem(ArrayList<CartoonItemBean> cartoon_item) {

        // Keeps a reference to the caller's list, so later edits to it are seen by this bean.
        this.cartoon_item = cartoon_item;

    }

    public int getCartoonIdx() {

        return cartoon_idx;
    }

    public void setCartoonTitle(String cartoon_title) {

        this.cartoon_title = cartoon_title;
    }

    public String getCartoonTitle() {

        return cartoon_title;
    }

    public void setCartoonDesc(String cartoon_desc) {

        this.cartoon_desc = cartoon_desc;
    }

    public String getCartoonDesc() {

        return cartoon_desc;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public ArrayList<CartoonItemBean> getCartoonItem() {

        return cartoon_item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(cartoon_idx);
        dest.writeString(cartoon_title);
        dest.writeString(cartoon_desc);
        dest.writeString(cartoon_date);
        // Written last because the constructor reads the list last. The size goes first, then each
        // item.
        dest.writeTypedList(cartoon_item);

    }
}
