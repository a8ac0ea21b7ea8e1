package kr.co.galnetra.cartoonmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 업로드할 미디어 항목 데이터 클래스
 *
 */

public class UploadMediaItem implements Parcelable
{
    private long fileId;
    private String filePath;
    private String fileName;
    private long fileSize;
    private long modified;
    private long created;
    private String bucketName;
    private int bucketSize;


    // 선택 상태와 선택 순번
    private boolean selected;
    private int selectNo;

    /**
     * Strings start empty rather than null, and -1 in selectNo means no selection order has been
     * assigned.
     */
    public UploadMediaItem()
    {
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
     * Only the eight file fields travel through the parcel; selected and selectNo are not
     * written, so an unparcelled item has false and 0 rather than the no-arg defaults of false and
     * -1.
     */
    public UploadMediaItem(Parcel parcel)
    {
        fileId = parcel.readLong();
        filePath = parcel.readString();
        fileName = parcel.readString();
        fileSize = parcel.readLong();
        modified = parcel.readLong();
        created = parcel.readLong();
        bucketName = parcel.readString();
        bucketSize = parcel.readInt();
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Raw Creator that delegates to typed helpers returning UploadMediaItem and its arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public UploadMediaItem createBean(Parcel source)
        {
            return new UploadMediaItem(source);
        }

        public UploadMediaItem[] createArray(int size)
        {
            return new UploadMediaItem[size];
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
     * Order must match the Parcel constructor: long, two strings, three longs, string, int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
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
