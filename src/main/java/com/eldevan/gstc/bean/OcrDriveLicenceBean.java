/*
 * Holds one licence recognition result: three top-level strings and a nested DataBean of ten
 * personal and licence fields, all text. Both classes implement Parcelable so the result can be
 * handed between components in a Parcel. The outer object writes code, message and flag, then
 * delegates the nested object to writeParcelable; on the way back CREATOR calls the protected
 * Parcel constructor, which reads the same sequence and asks readParcelable to rebuild DataBean.
 * Nothing is validated or converted, so dates stay in whatever string form they were set with.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾驶证识别结果（flag "1"）
 */
public class OcrDriveLicenceBean implements Parcelable {

    /**
     * These strings are stored as given; null is allowed and survives a Parcel round trip.
     */
    private String code;
    private String message;
    private String flag;
    /**
     * Null when no DataBean was set; it then comes back from a Parcel as null too.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public OcrDriveLicenceBean() {
    }

    /**
     * Must mirror writeToParcel field for field, because a Parcel is read positionally.
     */
    protected OcrDriveLicenceBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // Passing DataBean's class loader lets readParcelable find the nested class by the name
        // written before its fields.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // Delegates to DataBean.writeToParcel after writing the nested class name, forwarding the
        // same flags.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content mask is zero.
        return 0;
    }

    /**
     * Looked up by the Parcelable framework to create instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<OcrDriveLicenceBean> CREATOR = new Creator<OcrDriveLicenceBean>() {
        @Override
        public OcrDriveLicenceBean createFromParcel(Parcel source) {
            return new OcrDriveLicenceBean(source);
        }

        @Override
        public OcrDriveLicenceBean[] newArray(int size) {
            return new OcrDriveLicenceBean[size];
        }
    };

    /**
     * Ten text fields of the licence, each a plain string with a getter and setter and no checks.
     */
    public static class DataBean implements Parcelable {

        private String identificationNo;
        private String name;
        private String gender;
        private String nationality;
        private String address;
        private String birthday;
        /**
         * Like the other date fields here, kept as an unparsed string.
         */
        private String certificationDate;
        private String canDriveType;
        private String startDate;
        private String effectiveDate;

        public String getIdentificationNo() {
            return identificationNo;
        }

        public void setIdentificationNo(String identificationNo) {
            this.identificationNo = identificationNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCertificationDate() {
            return certificationDate;
        }

        public void setCertificationDate(String certificationDate) {
            this.certificationDate = certificationDate;
        }

        public String getCanDriveType() {
            return canDriveType;
        }

        public void setCanDriveType(String canDriveType) {
            this.canDriveType = canDriveType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public DataBean() {
        }

        /**
         * Reads the ten strings in writeToParcel's order. If writeToParcel wrote name before
         * identificationNo while this order stayed, the ID number would come back in name and no
         * error would be raised.
         */
        protected DataBean(Parcel in) {
            this.identificationNo = in.readString();
            this.name = in.readString();
            this.gender = in.readString();
            this.nationality = in.readString();
            this.address = in.readString();
            this.birthday = in.readString();
            this.certificationDate = in.readString();
            this.canDriveType = in.readString();
            this.startDate = in.readString();
            this.effectiveDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is the format; any change must be copied into the Parcel constructor.
            dest.writeString(this.identificationNo);
            dest.writeString(this.name);
            dest.writeString(this.gender);
            dest.writeString(this.nationality);
            dest.writeString(this.address);
            dest.writeString(this.birthday);
            dest.writeString(this.certificationDate);
            dest.writeString(this.canDriveType);
            dest.writeString(this.startDate);
            dest.writeString(this.effectiveDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Serves the outer readParcelable call as well as direct unparcelling of a DataBean.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
