/*
 * Holds one image file of a cartoon so it can be passed between Android components as a Parcel.
 * The Parcel constructor reads the four fields in exactly the order writeToParcel writes them:
 * int, int, String, int. Changing one side without the other shifts every later field. CREATOR is
 * what the framework uses to rebuild single beans and arrays of them from a Parcel.
 */
package kr.co.galnetra.cartoonmaker.db;

import android.os.Parcel;
import android.os.Parcelable;

public class CartoonItemBean implements Parcelable {
    private int cartoon_idx; // 카툰으로부터 상속된 외래키
    private int cartoon_item_idx; // 아이템 고유번호
    private String cartoon_file_path;
    private int cartoon_file_orderby;

    public CartoonItemBean(){}

    public CartoonItemBean(Parcel in){
        this.cartoon_idx = in.readInt();
        this.cartoon_item_idx = in.readInt();
        this.cartoon_file_path = in.readString();
        this.cartoon_file_orderby = in.readInt();
    }


    public String getFilePath(){
        return this.cartoon_file_path;
    }

    public void setCartoonIdx(int cartoon_idx) {
        this.cartoon_idx = cartoon_idx;
    }

    public void setFilePath(String filepath){
        this.cartoon_file_path = filepath;
    }

    public void setFileOrderby(int orderby){
        this.cartoon_file_orderby = orderby;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cartoon_idx);
        dest.writeInt(this.cartoon_item_idx);
        dest.writeString(this.cartoon_file_path);
        dest.writeInt(this.cartoon_file_orderby);
    }

    public static final Creator CREATOR = new Creator(){
        @Override
        public CartoonItemBean createFromParcel(Parcel source) {
            return new CartoonItemBean(source);
        }

        @Override
        public CartoonItemBean[] newArray(int size) {
            return new CartoonItemBean[size];
        }
    };
}
