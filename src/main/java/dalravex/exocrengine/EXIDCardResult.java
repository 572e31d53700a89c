/*
 * Holds an ID card read. decode splits the engine's text buffer into the type and eight fields,
 * and setRects and setBitmap add field positions and images afterwards. Parcelling carries only
 * type and text. writeToParcel and the parcel constructor handle the same nine values in the same
 * order, so changing one side without the other shifts every field.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

/**
 * ID card result. Only type and the eight text fields are parcelled; rects and bitmaps stay with
 * the recognising process.
 */
public final class EXIDCardResult implements Parcelable {
	public static final Parcelable.Creator<EXIDCardResult> CREATOR = new Parcelable.Creator<EXIDCardResult>() {
		public EXIDCardResult createFromParcel(Parcel source) {
			return new EXIDCardResult(source);
		}
		public EXIDCardResult[] newArray(int size) {
			return new EXIDCardResult[size];
		}
	};
	public int type;			//1 正面, 2 背面, 0 未知
	public String name;			//姓名
	public String sex;			//性别
	public String nation;		//民族
	public String address;		//住址
	public String cardnum;		//公民身份号码
	public String birth;		//出生日期
	public String office;		//签发机关
	public String validdate;	//有效期限
	public Rect rtName;
	public Rect rtSex;
	public Rect rtNation;
	public Rect rtAddress;
	public Rect rtIDNum;
	public Rect rtFace;
	public Rect rtOffice;
	public Rect rtValid;
	public Bitmap stdCardIm = null;
	public Bitmap kernelImg = null;

	public EXIDCardResult() {
	}

	private EXIDCardResult(Parcel source) {
		type = source.readInt();
		name = source.readString();
		sex = source.readString();
		nation = source.readString();
		address = source.readString();
		cardnum = source.readString();
		birth = source.readString();
		office = source.readString();
		validdate = source.readString();
	}

	/**
	 * psz[0] is the side (1 front, 2 back), then records as in EXDRCardResult: a one-byte tag
	 * followed by GBK text up to a space. Tags: '!' card number, '"' name, '#' sex, '$' nation,
	 * '%' address, '&' birth, '\'' office, '(' valid date. Returns null when nothing was written.
	 */
	public static EXIDCardResult decode(byte[] psz, int length) {
		// A length of zero or less means the engine wrote nothing.
		if (length <= 0) {
			return null;
		}
		EXIDCardResult result = new EXIDCardResult();
		// type is the raw first byte, and the text records start at index 1.
		result.type = psz[0];
		int start = 1;
		while (start < length) {
			// For example, psz = {1, '"', 'A', 'B', ' ', '#', 'M'} with length 7 gives name "AB";
			// the next record then starts at index 5 and gives sex "M".
			int ch = psz[start++];
			int end = start;
			while (end < length && psz[end] != ' ') {
				end++;
			}
			String s = null;
			try {
				// If GBK decoding fails, s stays null and the tag's field is set to null.
				s = new String(psz, start, end - start, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A record with an unknown tag is read and then skipped.
			if (ch == '!') {
				result.cardnum = s;
			} else if (ch == '"') {
				result.name = s;
			} else if (ch == '#') {
				result.sex = s;
			} else if (ch == '$') {
				result.nation = s;
			} else if (ch == '%') {
				result.address = s;
			} else if (ch == '&') {
				result.birth = s;
			} else if (ch == '\'') {
				result.office = s;
			} else if (ch == '(') {
				result.validdate = s;
			}
			// steps over the space onto the next tag
			start = end + 1;
		}
		return result;
	}

	/**
	 * Eight rects of left, top, right, bottom: name, sex, nation, address, card number, face,
	 * office, valid date.
	 */
	public void setRects(int[] rects) {
		// The array needs at least 32 values; a shorter one throws ArrayIndexOutOfBoundsException.
		rtName = new Rect(rects[0], rects[1], rects[2], rects[3]);
		rtSex = new Rect(rects[4], rects[5], rects[6], rects[7]);
		rtNation = new Rect(rects[8], rects[9], rects[10], rects[11]);
		rtAddress = new Rect(rects[12], rects[13], rects[14], rects[15]);
		rtIDNum = new Rect(rects[16], rects[17], rects[18], rects[19]);
		rtFace = new Rect(rects[20], rects[21], rects[22], rects[23]);
		rtOffice = new Rect(rects[24], rects[25], rects[26], rects[27]);
		rtValid = new Rect(rects[28], rects[29], rects[30], rects[31]);
	}

	/**
	 * std is the card image handed to the caller, kernel the engine's image the rects refer to.
	 */
	public void setBitmap(Bitmap std, Bitmap kernel) {
		stdCardIm = std;
		kernelImg = kernel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(nation);
		dest.writeString(address);
		dest.writeString(cardnum);
		dest.writeString(birth);
		dest.writeString(office);
		dest.writeString(validdate);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
