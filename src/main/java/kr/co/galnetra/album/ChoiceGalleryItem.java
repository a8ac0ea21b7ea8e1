package kr.co.galnetra.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class {@link kr.co.galnetra.album.ChoiceGalleryItem} 객체를 실제 데이터를
 * 담으면서 데이터를 모델 전송역할을 담당한다. 데이터에 대한 get/set함수로 구현되며 필요한 인터페이스를 구현한다.
 */

public class ChoiceGalleryItem implements Parcelable {

    /**
     * Only the first eight fields cross a Parcel.
     */
    private long fileId;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long modified;
    private long created;
    private String bucketName;
    private int bucketSize;
    /**
     * selected and selectNo are not written to the Parcel, so a copy read back has false and 0,
     * not the -1 set by the default constructor.
     */
    private boolean selected;
    private int selectNo;


    public static final Creator CREATOR = new Creator() {

        @Override
        public ChoiceGalleryItem createFromParcel(Parcel source) {

            return new ChoiceGalleryItem(source);
        }

        @Override
        public ChoiceGalleryItem[] newArray(int size) {

            return new ChoiceGalleryItem[size];
        }
    };

    /**
     * 클래스를 초기화 한다.
     */
    public ChoiceGalleryItem() {

        // Empty strings and zeros instead of nulls, so a new instance never has null strings.
        fileId = 0;
        filePath = "";
        fileName = "";
        fileSize = 0;
        modified = 0;
        created = 0;
        bucketName = "";
        bucketSize = 0;
        selected = false;
        selectNo = -1;
    }

    /**
     * Parcel로 부터 객체를 생성한다. 소격 부분과 출력 부분의 위치가 일치해야 한다.
     *
     * @param p
     */
    public ChoiceGalleryItem(Parcel p) {

        // Reads long, two strings, three longs, a string and an int, in the same order
        // writeToParcel writes them.
        fileId = p.readLong();
        filePath = p.readString();
        fileName = p.readString();
        fileSize = p.readLong();
        modified = p.readLong();
        created = p.readLong();
        bucketName = p.readString();
        bucketSize = p.readInt();

    }


    public String getBucketName() {

        return bucketName;
    }

    public void setCreated(long created) {

        this.created = created;
    }

    public void setBucketName(String bucketName) {

        this.bucketName = bucketName;
    }

    public long getFileId() {

        return fileId;
    }

    public void setFileId(long fileId) {

        this.fileId = fileId;
    }


    public void setFileName(String fileName) {

        this.fileName = fileName;
    }

    public String getFileName() {

        return fileName;
    }

    public long getFileSize() {

        return fileSize;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    public int getSelectNo() {

        return selectNo;
    }

    public void setSelectNo(int selectNo) {

        this.selectNo = selectNo;
    }

    public String getFilePath() {

        return filePath;
    }

    public void setFileSize(long fileSize) {

        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {

        this.filePath = filePath;
    }


    public void setModified(long modified) {

        this.modified = modified;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must match ChoiceGalleryItem(Parcel).
        dest.writeLong(fileId);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(modified);
        dest.writeLong(created);
        dest.writeString(bucketName);
        dest.writeInt(bucketSize);
    }
}
