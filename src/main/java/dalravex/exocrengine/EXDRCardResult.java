/*
 * Holds one recognized card result: nine text fields (card number, name, sex, nationality,
 * address, birth, first issue, vehicle class, validity), their regions and images. decode builds
 * the text fields from the engine's tagged byte string, setRects fills the regions, and SetBitmap
 * attaches the card image and crops the face using rtFace. Only the nine strings travel through
 * Parcelable.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

public final class EXDRCardResult implements Parcelable{
	public static final Parcelable.Creator<EXDRCardResult> CREATOR = new Parcelable.Creator<EXDRCardResult>() {
		public EXDRCardResult createFromParcel(Parcel source) {
				return new EXDRCardResult(source);
		}
		public EXDRCardResult[] newArray(int size) {
				return new EXDRCardResult[size];
		}
	};
	 public String szCardID;   //证号
	 public String szName;  		//姓名
	 public String szSex;		//性别
	 public String szNation;		//国籍
	 public String szAddress;	//住址
	 public String szBirth;		//出生日期
	 public String szIssue;		//初次领证日期
	 public String szClass;		//准驾车型
	 public String szValid;		//有效期至日期
	 public Rect rtCardID;
	 public Rect rtName;
	 public Rect rtSex;
	 public Rect rtNation;
	 public Rect rtAddress;
	 public Rect rtBirth;
	 public Rect rtIssue;
	 public Rect rtClass;
	 public Rect rtValid;
	 public Rect rtFace;
	 public Bitmap stdCardIm = null;
	 public Bitmap faceImg = null; 
	 public String imgtype;
	 public int nColorType;
	 
	public EXDRCardResult()
	{
		imgtype = "Preview";
	}
	/**
	 * Reads the strings in exactly the order writeToParcel writes them; regions, images, imgtype
	 * and nColorType are not carried, so imgtype is null here.
	 */
	private EXDRCardResult(Parcel source) {
		szName = source.readString();
		szSex = source.readString();
		szNation = source.readString();
		szCardID = source.readString();
		szAddress = source.readString();
		szBirth = source.readString();
		szIssue = source.readString();
		szClass = source.readString();
		szValid = source.readString();
	}
	
	/**
	 * Parses records made of one tag byte followed by value bytes up to the next space or the end;
	 * values therefore cannot contain spaces. Example: bytes "!123 \"AB" give tag '!' with "123",
	 * then start moves to 5, tag '"' with "AB", and the loop ends at 9. Length 0 returns a result
	 * with all fields null.
	 */
	public static EXDRCardResult decode(byte[] psz,int length) {
		EXDRCardResult result = new EXDRCardResult();
		String s = null;
		
		int ch;  
		int i = 0;  
		int start = 0;  
        int count = 0; 
        int msgLength = length;  
        while (start < msgLength) {
        	ch = psz[start++];
        	i = start;  
        	count = 0;  
        	while ( i < msgLength && psz[i] != ' ') 
        	{  
        		count++;  
        		i++;
        	}
        	try {
				s = new String(psz, start, count,"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	// Tags '!' through ')' select the nine fields; other tag bytes are skipped, and a
        	// repeated tag overwrites the earlier value.
        	if (ch == '!') // 证号
        	{
        		result.szCardID = s;
        	}
        	else if (ch == '"') // 姓名
        	{
        		result.szName = s;
        	}
        	else if (ch == '#') // 性别
        	{
        		result.szSex = s;
        	}
        	else if (ch == '$') // 国籍
        	{
        		result.szNation = s;
        	}
        	else if (ch == '%') // 住址
        	{
        		result.szAddress = s;
        	}
        	else if (ch == '&') // 出生日期
        	{
        		result.szBirth = s;
        	}
        	else if (ch == '\'') // 初次领证日期
        	{
        		result.szIssue = s;
        	}
        	else if (ch == '(') // 准驾车型
        	{
        		result.szClass = s;
        	}
        	else if (ch == ')') // 有效期至日期
        	{
        		result.szValid = s;
        	}
        	// Steps over the space separator; at the end of input i equals the length, so the loop
        	// stops.
        	start = ++i;  		
		}
		return result;
	}

	/**
	 * Expects at least 40 ints, four per rectangle as left, top, right, bottom, in field order
	 * with the face region last.
	 */
	public void setRects(int[] rects) {
		rtCardID = new Rect(rects[0],rects[1],rects[2],rects[3]);
		rtName = new Rect(rects[4],rects[5],rects[6],rects[7]);
		rtSex = new Rect(rects[8],rects[9],rects[10],rects[11]);
		rtNation= new Rect(rects[12],rects[13],rects[14],rects[15]);
		rtAddress = new Rect(rects[16],rects[17],rects[18],rects[19]);
		rtBirth = new Rect(rects[20],rects[21],rects[22],rects[23]);
		rtIssue = new Rect(rects[24],rects[25],rects[26],rects[27]);
		rtClass = new Rect(rects[28],rects[29],rects[30],rects[31]);
		rtValid = new Rect(rects[32],rects[33],rects[34],rects[35]);
		rtFace= new Rect(rects[36],rects[37],rects[38],rects[39]);
	}
	
	public void SetViewType(String strType)
	{
		imgtype = strType;
	}
	
	public void SetColorType(int nType)
	{
		nColorType = nType;
	}
	
	public void SetBitmap(Bitmap bitmap,Bitmap srcBitmap)
	{
		if(stdCardIm != null)
			stdCardIm = null;
		
		stdCardIm = bitmap;
		
		// A face region that does not fit inside the source bitmap makes createBitmap throw,
		// leaving faceImg null; rtFace must already be set by setRects.
		if ((srcBitmap != null) && (rtFace != null)) {
			try {
				faceImg = Bitmap.createBitmap(srcBitmap, rtFace.left, rtFace.top, rtFace.width(), rtFace.height());
			} catch (Exception e) {
				faceImg = null;
			}

		}
	}
	
	public String getText() {
		String src_str= "";
		src_str = "VeiwType = " + imgtype;
		// Colour type 1 is labelled colour; any other value is labelled scanned.
		if(nColorType == 1)
    		src_str += "  类型:  彩色";
    	else
    		src_str += "  类型:  扫描";
		src_str += "\n证  号:" + szCardID;
		src_str += "\n姓  名:" + szName;
		src_str += "\n性  别:" + szSex;
		src_str += "\n国  籍:" + szNation;
		src_str += "\n住  址:" + szAddress;
		src_str += "\n出生日期:" + szBirth;
        src_str += "\n初次领证时间:" + szIssue;
        src_str += "\n准驾车型:" + szClass;
        src_str += "\n有效期至日期" + szValid;
		return src_str;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor, which reads the strings back positionally.
		dest.writeString(szName);
		dest.writeString(szSex);
		dest.writeString(szNation);
		dest.writeString(szCardID);
		dest.writeString(szAddress);
		dest.writeString(szBirth);
		dest.writeString(szIssue);
		dest.writeString(szClass);
		dest.writeString(szValid);
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public String toString() {
		String view = "";
		view += szName + "\n";
		view += szSex + "\n";
		view += szNation + "\n";
		view += szCardID + "\n";
		view += szAddress + "\n";
		view += szBirth + "\n";
		view += szIssue + "\n";
		view += szClass + "\n";
		view += szValid ;
		return view;
	}
}
