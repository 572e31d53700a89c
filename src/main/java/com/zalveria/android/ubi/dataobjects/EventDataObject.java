/*
 * Carries one recorded driving event (time, position, speed, heading and an integer event type) so
 * it can be passed between Android components in a Parcel. The public constructor fills all six
 * fields at once. writeToParcel and the Parcel constructor, which CREATOR calls, must handle the
 * fields in the same order.
 */
package com.zalveria.android.ubi.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class EventDataObject implements Parcelable
{
    long timestamp;

    double latitude;
    double longitude;
    double speed;
    double heading;

    int eventType;

    public EventDataObject(long timestamp, double latitude, double longitude, double speed, double heading, int eventType) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.heading = heading;
        this.eventType = eventType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * field names, so reordering either side shifts every later value.
     */
    protected EventDataObject(Parcel in) {
        timestamp = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        speed = in.readDouble();
        heading = in.readDouble();
        eventType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(speed);
        dest.writeDouble(heading);
        dest.writeInt(eventType);
    }

    public static final Creator<EventDataObject> CREATOR = new Creator<EventDataObject>() {
        @Override
        public EventDataObject createFromParcel(Parcel in) {
            return new EventDataObject(in);
        }

        @Override
        public EventDataObject[] newArray(int size) {
            return new EventDataObject[size];
        }
    };
}
