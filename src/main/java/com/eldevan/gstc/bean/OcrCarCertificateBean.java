/*
 * Holds one recognition result as three top-level strings plus a nested DataBean of vehicle
 * fields, and lets both travel through an Android Parcel, for example inside a Bundle. The outer
 * writeToParcel writes its strings and then passes data to writeParcelable, which calls
 * DataBean.writeToParcel in turn. Reading runs the other way, through CREATOR and the protected
 * Parcel constructors. Both levels rely on one rule: each Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新车合格证识别结果（flag "4"）
 */
public class OcrCarCertificateBean implements Parcelable {

    /**
     * Like message and flag, kept as raw text with no parsing or checks; any of them may be null,
     * and Parcel writeString/readString carry null through unchanged.
     */
    private String code;
    private String message;
    private String flag;
    /**
     * May be null; writeParcelable then writes a null marker and readParcelable returns null, so
     * callers of getData must check for it.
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

    public OcrCarCertificateBean() {
    }

    /**
     * Reads code, message, flag, then data, the same order writeToParcel uses; the Parcel stores
     * no field names, so swapping two reads would silently put one string into the other field.
     */
    protected OcrCarCertificateBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // The class loader lets the Parcel resolve DataBean from the class name stored in front of
        // the nested object.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // Writes the DataBean's class name followed by its own fields, so the reader can rebuild
        // it without a separate type tag.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable contract requires this static field; the framework uses it to rebuild single
     * instances and typed arrays.
     */
    public static final Creator<OcrCarCertificateBean> CREATOR = new Creator<OcrCarCertificateBean>() {
        @Override
        public OcrCarCertificateBean createFromParcel(Parcel source) {
            return new OcrCarCertificateBean(source);
        }

        @Override
        public OcrCarCertificateBean[] newArray(int size) {
            return new OcrCarCertificateBean[size];
        }
    };

    /**
     * Vehicle fields of the result; all six are kept as strings and nothing here parses or checks
     * them.
     */
    public static class DataBean implements Parcelable {

        private String brandName;
        private String carType;
        private String frameNo;
        private String wholeWeight;
        private String seatCount;
        private String engineNo;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getFrameNo() {
            return frameNo;
        }

        public void setFrameNo(String frameNo) {
            this.frameNo = frameNo;
        }

        public String getWholeWeight() {
            return wholeWeight;
        }

        public void setWholeWeight(String wholeWeight) {
            this.wholeWeight = wholeWeight;
        }

        public String getSeatCount() {
            return seatCount;
        }

        public void setSeatCount(String seatCount) {
            this.seatCount = seatCount;
        }

        public String getEngineNo() {
            return engineNo;
        }

        public void setEngineNo(String engineNo) {
            this.engineNo = engineNo;
        }

        public DataBean() {
        }

        /**
         * Six readString calls in writeToParcel's order; a new field must be added at the same
         * position in both methods.
         */
        protected DataBean(Parcel in) {
            this.brandName = in.readString();
            this.carType = in.readString();
            this.frameNo = in.readString();
            this.wholeWeight = in.readString();
            this.seatCount = in.readString();
            this.engineNo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.brandName);
            dest.writeString(this.carType);
            dest.writeString(this.frameNo);
            dest.writeString(this.wholeWeight);
            dest.writeString(this.seatCount);
            dest.writeString(this.engineNo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer readParcelable call and by any code that unparcels a DataBean on its
         * own.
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
