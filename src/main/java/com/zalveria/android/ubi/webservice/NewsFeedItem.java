/*
 * Models one news-feed entry that Gson reads from JSON and that also travels between Android
 * components as a Parcelable. Fields marked @Expose come from the JSON, with the key id mapped to
 * remoteId. localId, journey, localItemType and isHeader are app-side state that an expose-only
 * Gson skips. writeToParcel and the Parcel constructor must keep the same field order and the same
 * presence-flag bytes, because Parcel data carries no field names. setUnread also pushes its value
 * into the attached journey's score status.
 */
package com.zalveria.android.ubi.webservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.zalveria.android.ubi.dataobjects.JourneyDataObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedItem implements Parcelable{
    /**
     * App-side id that is never filled from JSON and not set by the full constructor; it travels
     * only through the Parcel and setLocalId.
     */
    private int localId;
    private JourneyDataObject journey;
    @Expose
    private String article;
    @Expose
    private String dateTime;
    @Expose
    private List<String> imageUrls;
    @Expose
    private List<String> infoUrls;
    @Expose
    private int itemType;
    @Expose
    private String title;
    @Expose
    @SerializedName("id")
    private long remoteId;
    @Expose
    private boolean pinned;
    /**
     * Boxed so it can be null, which is why the Parcel writes a flag byte before it.
     */
    @Expose
    private Long itemContextualId;
    @Expose
    private boolean isFirst = false;
    @Expose
    @Nullable
    private Integer itemLevel;
    /**
     * Starts at 1 through this initializer, which also applies when the object is built via the
     * no-arg constructor and the JSON has no unread key.
     */
    @Expose
    private Integer unread = 1;
    @Expose
    private long dateTimeEpoch;
    private int localItemType;
    @Expose
    private boolean readStatus;
    private boolean isHeader = false;
    
    /**
     * Sets unread to 1 regardless of input and leaves localId, readStatus and isHeader at their
     * defaults; the two URL lists are stored by reference as passed.
     */
    public NewsFeedItem(String article, String dateTime, List<String> imageUrls,
                        List<String> infoUrls, int itemType, String title, long remoteId, boolean pinned, Long itemContextualId,
                        boolean isFirst,
                        @Nullable Integer itemLevel, long dateTimeEpoch, int localItemType, JourneyDataObject journey) {
        this.article = article;
        this.dateTime = dateTime;
        this.imageUrls = imageUrls;
        this.infoUrls = infoUrls;
        this.itemType = itemType;
        this.title = title;
        this.remoteId = remoteId;
        this.pinned = pinned;
        this.itemContextualId = itemContextualId;
        this.isFirst = isFirst;
        this.itemLevel = itemLevel;
        this.unread = 1;
        this.dateTimeEpoch = dateTimeEpoch;
        this.localItemType = localItemType;
        this.journey = journey;
    }
    
    protected NewsFeedItem(Parcel in) {
        localId = in.readInt();
        article = in.readString();
        dateTime = in.readString();
        // The writer emits 0x01 when a list follows and 0x00 for null; the reader reads the list
        // only after 0x01 and otherwise sets null without consuming anything more.
        if (in.readByte() == 0x01) {
            imageUrls = new ArrayList<String>();
            in.readList(imageUrls, String.class.getClassLoader());
        } else {
            imageUrls = null;
        }
        if (in.readByte() == 0x01) {
            infoUrls = new ArrayList<String>();
            in.readList(infoUrls, String.class.getClassLoader());
        } else {
            infoUrls = null;
        }
        itemType = in.readInt();
        title = in.readString();
        remoteId = in.readLong();
        pinned = in.readByte() != 0x00;
        // Here the test is the other way round, with 0x00 meaning null, which still matches the
        // writer because it only emits 0x00 or 0x01.
        itemContextualId = in.readByte() == 0x00 ? null : in.readLong();
        isFirst = in.readByte() != 0x00;
        if (in.readByte() == 0x01) {
            itemLevel = in.readInt();
        } else {
            itemLevel = null;
        }
        unread = in.readInt();
        dateTimeEpoch = in.readLong();
        localItemType = in.readInt();
        // readValue returns whatever writeValue stored, including null, using JourneyDataObject's
        // class loader to rebuild it.
        journey = (JourneyDataObject) in.readValue(JourneyDataObject.class.getClassLoader());
        isHeader = in.readByte() != 0x00;
        readStatus = in.readByte() == 0x00 ? false : true;
    }

    /**
     * Runs only the field initializers, so the object starts with unread 1, isFirst and isHeader
     * false, and everything else at Java defaults.
     */
    public NewsFeedItem() {
    }

    public String getArticle() {
        return article;
    }
    
    public void setArticle(String article) {
        this.article = article;
    }
    
    public String getDateTime() {
        return dateTime;
    }
    
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
    
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getInfoUrls() {
        return infoUrls;
    }

    public void setInfoUrls(List<String> infoUrls) {
        this.infoUrls = infoUrls;
    }

    public int getItemType() {
        return itemType;
    }
    
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public long getRemoteId() {
        return remoteId;
    }
    
    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }
    
    public boolean isPinned() {
        return pinned;
    }
    
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
    
    public Long getItemContextualId() {
        return itemContextualId;
    }
    
    public void setItemContextualId(Long itemContextualId) {
        this.itemContextualId = itemContextualId;
    }
    
    public boolean isFirst() {
        return isFirst;
    }
    
    public void setIsFirst(boolean first) {
        isFirst = first;
    }
    
    @Nullable
    public Integer getItemLevel() {
        return itemLevel;
    }
    
    public void setItemLevel(@Nullable Integer itemLevel) {
        this.itemLevel = itemLevel;
    }
    
    public int getLocalId() {
        return localId;
    }
    
    public void setLocalId(int localId) {
        this.localId = localId;
    }
    
    public Integer getUnread() {
        return unread;
    }
    
    /**
     * Also copies the value into the attached journey's score status when a journey is set; a null
     * unread then fails on intValue, so pass a non-null value.
     */
    public void setUnread(Integer unread) {
        this.unread = unread;
        if (this.journey != null) {
            this.journey.setScoreStatus(unread.intValue());
        }
    }
    
    public long getDateTimeEpoch() {
        return dateTimeEpoch;
    }
    
    public void setDateTimeEpoch(long dateTimeEpoch) {
        this.dateTimeEpoch = dateTimeEpoch;
    }
    
    public int getLocalItemType() {
        return localItemType;
    }
    
    public void setLocalItemType(int localItemType) {
        this.localItemType = localItemType;
    }
    
    public JourneyDataObject getJourney() {
        return journey;
    }
    
    /**
     * Replacing the journey does not sync it with the current unread value; only setUnread does
     * that.
     */
    public void setJourney(JourneyDataObject journey) {
        this.journey = journey;
    }
    
    public boolean isReadStatus() {
        return readStatus;
    }
    
    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }
    
    public boolean isHeader() {
        return isHeader;
    }
    
    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor field for field;
        // adding or moving a write without the matching read shifts every later value.
        dest.writeInt(localId);
        dest.writeString(article);
        dest.writeString(dateTime);
        if (imageUrls == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(imageUrls);
        }
        if (infoUrls == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(infoUrls);
        }
        dest.writeInt(itemType);
        dest.writeString(title);
        dest.writeLong(remoteId);
        dest.writeByte((byte) (pinned ? 0x01 : 0x00));
        if (itemContextualId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(itemContextualId);
        }
        dest.writeByte((byte) (isFirst ? 0x01 : 0x00));
        // For example, a null itemLevel writes only 0x00, while itemLevel 3 writes 0x01 and then
        // the int 3, which the reader restores as Integer 3.
        if (itemLevel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(itemLevel);
        }
        // writeInt unboxes unread, so it must be non-null before parceling.
        dest.writeInt(unread);
        dest.writeLong(dateTimeEpoch);
        dest.writeInt(localItemType);
        // writeValue records a type tag with the object, so journey may be null but must be a type
        // that Parcel can write.
        dest.writeValue(journey);
        dest.writeByte((byte) (isHeader ? 0x01 : 0x00));
        dest.writeByte((byte) (readStatus ? 0x01 : 0x00));
    }
    
    /**
     * Android looks up this public static field named CREATOR to rebuild items; createFromParcel
     * defers to the Parcel constructor and newArray returns an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NewsFeedItem> CREATOR = new Parcelable.Creator<NewsFeedItem>() {
        @Override
        public NewsFeedItem createFromParcel(Parcel in) {
            return new NewsFeedItem(in);
        }

        @Override
        public NewsFeedItem[] newArray(int size) {
            return new NewsFeedItem[size];
        }
    };
}
