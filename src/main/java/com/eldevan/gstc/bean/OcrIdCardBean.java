/*
 * Holds an ID-card recognition result: three top-level strings and a nested DataBean of eight card
 * fields. Both levels implement Parcelable, with the outer writeToParcel delegating the nested
 * object to writeParcelable and the protected Parcel constructors reading back in the same order
 * through CREATOR. Both levels also override toString for readable output, and the outer one
 * embeds the nested text. No field is parsed or checked, so every value is stored and returned
 * exactly as set.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证识别结果（flag "0"），以Parcelable传回调用方
 */
public class OcrIdCardBean implements Parcelable {

    /**
     * Plain text like message and flag; null is allowed and survives parcelling.
     */
    private String code;
    private String message;
    private String flag;
    /**
     * Null unless set; a null data is written as a null marker and read back as null.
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

    public OcrIdCardBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: three strings, then the nested object,
     * because a Parcel has no field names.
     */
    protected OcrIdCardBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // The class loader is needed so readParcelable can resolve DataBean from the class name
        // stored in the Parcel.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // Writes the nested class name and then calls DataBean.writeToParcel with the same flags.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild instances and typed arrays.
     */
    public static final Creator<OcrIdCardBean> CREATOR = new Creator<OcrIdCardBean>() {
        @Override
        public OcrIdCardBean createFromParcel(Parcel source) {
            return new OcrIdCardBean(source);
        }

        @Override
        public OcrIdCardBean[] newArray(int size) {
            return new OcrIdCardBean[size];
        }
    };

    @Override
    public String toString() {
        // Quotes each string and appends data through DataBean.toString; a bean with nothing set
        // prints code='null', message='null', flag='null', data=null.
        return "OcrIdCardBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Eight text fields read from the card; valid_date keeps its underscore, and its accessors are
     * getValid_date and setValid_date.
     */
    public static class DataBean implements Parcelable {

        private String name;
        private String sex;
        private String nation;
        private String birth;
        private String address;
        private String id;
        private String authority;
        private String valid_date;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAuthority() {
            return authority;
        }

        public void setAuthority(String authority) {
            this.authority = authority;
        }

        public String getValid_date() {
            return valid_date;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }

        public DataBean() {
        }

        /**
         * Eight readString calls matching writeToParcel position for position; a new field must go
         * at the same place in both.
         */
        protected DataBean(Parcel in) {
            this.name = in.readString();
            this.sex = in.readString();
            this.nation = in.readString();
            this.birth = in.readString();
            this.address = in.readString();
            this.id = in.readString();
            this.authority = in.readString();
            this.valid_date = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.sex);
            dest.writeString(this.nation);
            dest.writeString(this.birth);
            dest.writeString(this.address);
            dest.writeString(this.id);
            dest.writeString(this.authority);
            dest.writeString(this.valid_date);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Lists all eight fields in declaration order with each value quoted; an unset field
            // appears as 'null' inside the quotes.
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", nation='" + nation + '\'' +
                    ", birth='" + birth + '\'' +
                    ", address='" + address + '\'' +
                    ", id='" + id + '\'' +
                    ", authority='" + authority + '\'' +
                    ", valid_date='" + valid_date + '\'' +
                    '}';
        }

        /**
         * Used by the outer readParcelable as well as by direct unparcelling of a DataBean.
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
