/*
 * Holds a vehicle-licence recognition result: three top-level strings and a nested DataBean of ten
 * vehicle and owner fields. Both classes implement Parcelable: the outer writeToParcel writes
 * code, message and flag, then passes data to writeParcelable, which invokes
 * DataBean.writeToParcel. CREATOR objects rebuild each level through its protected Parcel
 * constructor, which must read in the same order. Every value, including the two dates and
 * useNatureCode, is held as an unparsed string.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行驶证识别结果（flag "2"）
 */
public class OcrTravelLicenceBean implements Parcelable {

    /**
     * Text stored without checks; null values round-trip through a Parcel as null.
     */
    private String code;
    private String message;
    private String flag;
    /**
     * Null unless set, and read back as null in that case.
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

    public OcrTravelLicenceBean() {
    }

    /**
     * Reads code, message, flag and data in the order writeToParcel wrote them, since a Parcel is
     * read by position.
     */
    protected OcrTravelLicenceBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // The class loader lets readParcelable find DataBean from the class name written ahead of
        // its fields.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // Writes the nested class name followed by DataBean's ten strings, with the same flags.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract for rebuilding instances and typed arrays.
     */
    public static final Creator<OcrTravelLicenceBean> CREATOR = new Creator<OcrTravelLicenceBean>() {
        @Override
        public OcrTravelLicenceBean createFromParcel(Parcel source) {
            return new OcrTravelLicenceBean(source);
        }

        @Override
        public OcrTravelLicenceBean[] newArray(int size) {
            return new OcrTravelLicenceBean[size];
        }
    };

    /**
     * Ten plain string fields with getters and setters and no validation.
     */
    public static class DataBean implements Parcelable {

        private String license;
        private String vehicleType;
        private String owner;
        private String address;
        private String brandName;
        private String useNatureCode;
        private String engineNo;
        private String frameNo;
        /**
         * Stored as text like issuingDate; no date format is enforced.
         */
        private String registDate;
        private String issuingDate;

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getUseNatureCode() {
            return useNatureCode;
        }

        public void setUseNatureCode(String useNatureCode) {
            this.useNatureCode = useNatureCode;
        }

        public String getEngineNo() {
            return engineNo;
        }

        public void setEngineNo(String engineNo) {
            this.engineNo = engineNo;
        }

        public String getFrameNo() {
            return frameNo;
        }

        public void setFrameNo(String frameNo) {
            this.frameNo = frameNo;
        }

        public String getRegistDate() {
            return registDate;
        }

        public void setRegistDate(String registDate) {
            this.registDate = registDate;
        }

        public String getIssuingDate() {
            return issuingDate;
        }

        public void setIssuingDate(String issuingDate) {
            this.issuingDate = issuingDate;
        }

        public DataBean() {
        }

        /**
         * Ten readString calls in writeToParcel's order. If engineNo and frameNo were swapped on
         * only one side, each value would come back in the other field with no error.
         */
        protected DataBean(Parcel in) {
            this.license = in.readString();
            this.vehicleType = in.readString();
            this.owner = in.readString();
            this.address = in.readString();
            this.brandName = in.readString();
            this.useNatureCode = in.readString();
            this.engineNo = in.readString();
            this.frameNo = in.readString();
            this.registDate = in.readString();
            this.issuingDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes is the parcel format; keep it identical to the
            // constructor.
            dest.writeString(this.license);
            dest.writeString(this.vehicleType);
            dest.writeString(this.owner);
            dest.writeString(this.address);
            dest.writeString(this.brandName);
            dest.writeString(this.useNatureCode);
            dest.writeString(this.engineNo);
            dest.writeString(this.frameNo);
            dest.writeString(this.registDate);
            dest.writeString(this.issuingDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer readParcelable as well as direct DataBean unparcelling.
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
