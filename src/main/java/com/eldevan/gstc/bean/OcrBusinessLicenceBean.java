/*
 * Holds the parsed reply of a business-licence OCR request: a top-level status (code, message,
 * flag) plus a nested DataBean with the licence fields, all kept as plain strings. Both classes
 * implement Parcelable so the whole result can be carried in an Intent or Bundle. writeToParcel
 * and the Parcel constructor of each class must handle fields in the same order. The outer class
 * nests DataBean through writeParcelable and readParcelable, which use DataBean's own parcel code.
 * Setters do no validation, so any field may be null.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OcrBusinessLicenceBean implements Parcelable{

    private String code;
    private String message;
    private String flag;
    /**
     * May be null; writeParcelable and readParcelable carry a null through the parcel and return
     * it as null.
     */
    private DataBean data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    public static Creator<OcrBusinessLicenceBean> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is a contract with the Parcel constructor below: code, message,
        // flag, then data. Swapping two writeString calls would not throw; the receiver would
        // silently get those two values in each other's fields.
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // writeParcelable records the object's class name before its contents, so the reader can
        // rebuild a DataBean, and it passes flags on to DataBean.writeToParcel.
        dest.writeParcelable(this.data, flags);
    }

    public OcrBusinessLicenceBean() {
    }

    /**
     * Rebuilds an instance from a Parcel made by writeToParcel, reading in exactly the write
     * order; only CREATOR calls it.
     */
    protected OcrBusinessLicenceBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // DataBean's class loader is passed so the class name written by writeParcelable can be
        // resolved when the object is read back.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels, for example
     * through Intent.getParcelableExtra, so the field must keep that name and stay public static
     * final.
     */
    public static final Creator<OcrBusinessLicenceBean> CREATOR = new Creator<OcrBusinessLicenceBean>() {
        @Override
        public OcrBusinessLicenceBean createFromParcel(Parcel source) {
            return new OcrBusinessLicenceBean(source);
        }

        @Override
        public OcrBusinessLicenceBean[] newArray(int size) {
            // Only allocates the array; every element starts as null.
            return new OcrBusinessLicenceBean[size];
        }
    };

    @Override
    public String toString() {
        // String concatenation prints "null" for unset fields and calls DataBean.toString for the
        // nested object.
        return "OcrBusinessLicenceBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", data=" + data +
                '}';
    }




    /**
     * Licence fields read by OCR. Every value stays a raw string, including found_date and
     * expire_date, so no date parsing or format check happens here.
     */
    public static class DataBean implements Parcelable {

        private String license_type;
        private String no;
        private String name;
        private String type;
        private String address;
        private String representitive;
        private String found_date;
        private String expire_date;

        public String getLicense_type() {
            return license_type;
        }

        public void setLicense_type(String license_type) {
            this.license_type = license_type;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRepresentitive() {
            return representitive;
        }

        public void setRepresentitive(String representitive) {
            this.representitive = representitive;
        }

        public String getFound_date() {
            return found_date;
        }

        public void setFound_date(String found_date) {
            this.found_date = found_date;
        }

        public String getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(String expire_date) {
            this.expire_date = expire_date;
        }

        public static Creator<DataBean> getCREATOR() {
            return CREATOR;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "license_type='" + license_type + '\'' +
                    ", no='" + no + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", address='" + address + '\'' +
                    ", representitive='" + representitive + '\'' +
                    ", found_date='" + found_date + '\'' +
                    ", expire_date='" + expire_date + '\'' +
                    '}';
        }

        /**
         * Writes eight strings in a fixed order: license_type, no, name, type, address,
         * representitive, found_date, expire_date. The constructor below reads them back in the
         * same order, so a new field must be added at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.license_type);
            dest.writeString(this.no);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeString(this.address);
            dest.writeString(this.representitive);
            dest.writeString(this.found_date);
            dest.writeString(this.expire_date);
        }

        public DataBean() {
        }

        /**
         * Called only from CREATOR. Each readString consumes the next string written by
         * writeToParcel, so the assignments must stay in this order.
         */
        protected DataBean(Parcel in) {
            this.license_type = in.readString();
            this.no = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.address = in.readString();
            this.representitive = in.readString();
            this.found_date = in.readString();
            this.expire_date = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 means the parcelled contents hold no file descriptors.
            return 0;
        }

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

    @Override
    public int describeContents() {
        return 0;
    }
}
