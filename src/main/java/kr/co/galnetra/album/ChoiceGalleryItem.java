package kr.co.galnetra.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the app's gallery bucket, as the galleries list it and hand it to the editors.
 */
public class ChoiceGalleryItem implements Parcelable {

    private long fileId;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long modified;
    private long created;
    private String bucketName;
    private boolean selected;
    private int selectNo;

    public ChoiceGalleryItem() {
    }

    protected ChoiceGalleryItem(Parcel in) {
        fileId = in.readLong();
        filePath = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        modified = in.readLong();
        created = in.readLong();
        bucketName = in.readString();
        selected = in.readInt() != 0;
        selectNo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileId);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeLong(modified);
        dest.writeLong(created);
        dest.writeString(bucketName);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(selectNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChoiceGalleryItem> CREATOR = new Creator<ChoiceGalleryItem>() {
        @Override
        public ChoiceGalleryItem createFromParcel(Parcel in) {
            return new ChoiceGalleryItem(in);
        }

        @Override
        public ChoiceGalleryItem[] newArray(int size) {
            return new ChoiceGalleryItem[size];
        }
    };

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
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
}
