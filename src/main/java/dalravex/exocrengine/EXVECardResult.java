/*
 * Holds a vehicle licence read. decode splits the engine's tagged text into ten fields, and
 * setRects and SetBitmap add positions and the card image. Parcelling carries only the text.
 * Unlike the ID card buffer there is no leading type byte, so parsing starts at index 0, and an
 * empty buffer gives a result with every field null instead of null. writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

/**
 * Vehicle licence (行驶证) result. Only the ten text fields are parcelled.
 */
public class EXVECardResult implements Parcelable {
	public static final Parcelable.Creator<EXVECardResult> CREATOR = new Parcelable.Creator<EXVECardResult>() {
		public EXVECardResult createFromParcel(Parcel source) {
			return new EXVECardResult(source);
		}
		public EXVECardResult[] newArray(int size) {
			return new EXVECardResult[size];
		}
	};
	public String szPlateNo;		//号牌号码
	public String szVehicleType;	//车辆类型
	public String szOwner;			//所有人
	public String szAddress;		//住址
	public String szModel;			//品牌型号
	public String szUseCharacter;	//使用性质
	public String szVIN;			//车辆识别代号
	public String szEngineNo;		//发动机号码
	public String szRegisterDate;	//注册日期
	public String szIssueDate;		//发证日期
	public Rect rtPlateNo;
	public Rect rtVehicleType;
	public Rect rtOwner;
	public Rect rtAddress;
	public Rect rtModel;
	public Rect rtUseCharacter;
	public Rect rtVIN;
	public Rect rtEngineNo;
	public Rect rtRegisterDate;
	public Rect rtIssueDate;
	public Bitmap stdCardIm = null;

	public EXVECardResult() {
	}

	private EXVECardResult(Parcel source) {
		szPlateNo = source.readString();
		szVehicleType = source.readString();
		szOwner = source.readString();
		szAddress = source.readString();
		szModel = source.readString();
		szUseCharacter = source.readString();
		szVIN = source.readString();
		szEngineNo = source.readString();
		szRegisterDate = source.readString();
		szIssueDate = source.readString();
	}

	/**
	 * Records as in EXDRCardResult, a one-byte tag then GBK text up to a space, tags '!' to '*' in
	 * field order: plate, vehicle type, owner, address, model, use, VIN, engine number, register
	 * date, issue date.
	 */
	public static EXVECardResult decode(byte[] psz, int length) {
		// Always returns an object; when length is zero or less, every field is left null.
		EXVECardResult result = new EXVECardResult();
		int start = 0;
		while (start < length) {
			// For example, psz = {'!', 'A', '1', ' ', '*', 'X'} with length 6 sets szPlateNo to
			// "A1" and szIssueDate to "X".
			int ch = psz[start++];
			int end = start;
			while (end < length && psz[end] != ' ') {
				end++;
			}
			String s = null;
			try {
				s = new String(psz, start, end - start, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A tag outside '!' to '*' changes no field.
			switch (ch) {
				case '!': result.szPlateNo = s; break;
				case '"': result.szVehicleType = s; break;
				case '#': result.szOwner = s; break;
				case '$': result.szAddress = s; break;
				case '%': result.szModel = s; break;
				case '&': result.szUseCharacter = s; break;
				case '\'': result.szVIN = s; break;
				case '(': result.szEngineNo = s; break;
				case ')': result.szRegisterDate = s; break;
				case '*': result.szIssueDate = s; break;
			}
			// Steps over the separating space; once this passes the end, the loop ends.
			start = end + 1;
		}
		return result;
	}

	/**
	 * Ten rects of left, top, right, bottom in field order.
	 */
	public void setRects(int[] rects) {
		// The array needs at least 40 values, four per field.
		rtPlateNo = new Rect(rects[0], rects[1], rects[2], rects[3]);
		rtVehicleType = new Rect(rects[4], rects[5], rects[6], rects[7]);
		rtOwner = new Rect(rects[8], rects[9], rects[10], rects[11]);
		rtAddress = new Rect(rects[12], rects[13], rects[14], rects[15]);
		rtModel = new Rect(rects[16], rects[17], rects[18], rects[19]);
		rtUseCharacter = new Rect(rects[20], rects[21], rects[22], rects[23]);
		rtVIN = new Rect(rects[24], rects[25], rects[26], rects[27]);
		rtEngineNo = new Rect(rects[28], rects[29], rects[30], rects[31]);
		rtRegisterDate = new Rect(rects[32], rects[33], rects[34], rects[35]);
		rtIssueDate = new Rect(rects[36], rects[37], rects[38], rects[39]);
	}

	/**
	 * The licence has no face to crop, so only the card image is kept; it may be called before
	 * setRects.
	 */
	public void SetBitmap(Bitmap bitmap, Bitmap srcBitmap) {
		stdCardIm = bitmap;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(szPlateNo);
		dest.writeString(szVehicleType);
		dest.writeString(szOwner);
		dest.writeString(szAddress);
		dest.writeString(szModel);
		dest.writeString(szUseCharacter);
		dest.writeString(szVIN);
		dest.writeString(szEngineNo);
		dest.writeString(szRegisterDate);
		dest.writeString(szIssueDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
