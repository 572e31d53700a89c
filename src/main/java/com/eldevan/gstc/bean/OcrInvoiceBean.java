/*
 * Holds an invoice recognition result: three top-level strings and a nested DataBean of nine
 * invoice and vehicle fields, all text. Both levels implement Parcelable so the result can cross
 * component boundaries in a Parcel. The outer writeToParcel writes its strings and then delegates
 * to DataBean through writeParcelable; CREATOR and the protected constructors read the same
 * sequence back. The amount in priceAndTax is also a string, so no numeric rounding or parsing
 * happens here.
 */
package com.eldevan.gstc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票识别结果（flag "3"）
 */
public class OcrInvoiceBean implements Parcelable {

    /**
     * Stored as given with no checks; null passes through a Parcel unchanged.
     */
    private String code;
    private String message;
    private String flag;
    /**
     * Can be null; writeParcelable and readParcelable carry that null through.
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

    public OcrInvoiceBean() {
    }

    /**
     * The read order mirrors writeToParcel exactly; reordering either side without the other
     * silently shifts values between fields.
     */
    protected OcrInvoiceBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.flag = in.readString();
        // Uses DataBean's class loader so the nested object can be rebuilt from its stored class
        // name.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.flag);
        // Writes the nested class name, then DataBean's nine strings, forwarding the caller's
        // flags.
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        // Returns zero because nothing here holds a file descriptor.
        return 0;
    }

    /**
     * Static field required by Parcelable; the framework uses it for single objects and arrays.
     */
    public static final Creator<OcrInvoiceBean> CREATOR = new Creator<OcrInvoiceBean>() {
        @Override
        public OcrInvoiceBean createFromParcel(Parcel source) {
            return new OcrInvoiceBean(source);
        }

        @Override
        public OcrInvoiceBean[] newArray(int size) {
            return new OcrInvoiceBean[size];
        }
    };

    /**
     * Nine invoice fields, each a plain string with a getter and setter.
     */
    public static class DataBean implements Parcelable {

        private String invoiceCode;
        private String invoiceNo;
        private String createDate;
        private String buyerName;
        private String identificationNo;
        private String brandName;
        private String engineNo;
        private String frameNo;
        /**
         * The amount stays text, for example a value with a currency sign or commas is kept as
         * written.
         */
        private String priceAndTax;

        public String getInvoiceCode() {
            return invoiceCode;
        }

        public void setInvoiceCode(String invoiceCode) {
            this.invoiceCode = invoiceCode;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public void setInvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public void setBuyerName(String buyerName) {
            this.buyerName = buyerName;
        }

        public String getIdentificationNo() {
            return identificationNo;
        }

        public void setIdentificationNo(String identificationNo) {
            this.identificationNo = identificationNo;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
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

        public String getPriceAndTax() {
            return priceAndTax;
        }

        public void setPriceAndTax(String priceAndTax) {
            this.priceAndTax = priceAndTax;
        }

        public DataBean() {
        }

        /**
         * Reads nine strings in writeToParcel's order; a new field needs the same slot in both
         * methods.
         */
        protected DataBean(Parcel in) {
            this.invoiceCode = in.readString();
            this.invoiceNo = in.readString();
            this.createDate = in.readString();
            this.buyerName = in.readString();
            this.identificationNo = in.readString();
            this.brandName = in.readString();
            this.engineNo = in.readString();
            this.frameNo = in.readString();
            this.priceAndTax = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence defines the parcel layout that the Parcel constructor reads back.
            dest.writeString(this.invoiceCode);
            dest.writeString(this.invoiceNo);
            dest.writeString(this.createDate);
            dest.writeString(this.buyerName);
            dest.writeString(this.identificationNo);
            dest.writeString(this.brandName);
            dest.writeString(this.engineNo);
            dest.writeString(this.frameNo);
            dest.writeString(this.priceAndTax);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Serves the outer readParcelable call and direct DataBean unparcelling.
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
