/*
 * Holds one key/value field with an optional confidence and remark, and maps English field keys to
 * Chinese display labels. Four lookup methods cover different key sets (certificate, driver,
 * driving and invoice). Each lookup writes its label into the shared type field and then returns
 * it, and an unknown key gives the default label. The nested Types enum pairs the certificate
 * labels with their keys.
 */
package com.eldevan.gstc.bean;

public class CertificateItem {
	private String key;
	private String value;
	private String confidence;
	private String remark;
	
	/**
	 * This public field is not touched by the lookup methods. It starts at the first constant,
	 * whose key is empty.
	 */
	public Types types=Types.类型;
	public String getConfidence() {
		return confidence;
	}
	public void setConfidence(String confidence) {
		this.confidence = confidence;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * All four lookup methods share this field, and each call overwrites it, so it holds only the
	 * most recent lookup's label. It starts as the same default label returned for unknown keys.
	 */
	private String type="类型";
	public String getType(String key) {
		
		// A String switch throws NullPointerException when key is null. The same key can map to
		// different labels per method: for example, "frameNo" gets one label here and different
		// ones in getDrivingType and getInvoiceType.
		switch (key) {
		case "certificateNo":
			type= "合格证编号";
			break;
		case "carType":
			type= "车辆品牌";
			break;
		case "brandName":
			type= "车辆型号";
			break;
		case "frameNo":
			type= "车辆识别代号";
			break;
		case "vehicleColour":
			type= "车身颜色";
			break;
		case "engineType":
			type= "发动机型号";
			break;
		case "engineNo":
			type= "发动机号";
			break;
		case "fuelType":
			type= "燃料种类";
			break;
		case "displacement":
			type= "排量和功率(ml/kW)";
			break;
		case "emissionStandard":
			type= "排放标准";
			break;
		case "totalWeight":
			type= "总质量";
			break;
		case "wholeWeight":
			type= "整备质量(kg)";
			break;
		case "tonCount":
			type= "额定载质量(kg)";
			break;
		case "seatCount":
			type= "额定载客(人)";
			break;
		case "carmakedDate":
			type= "车辆制造日期";
			break;
		default:
			type= "类型";
			break;
		}
		
		return type;
	}
	
	public String getDriverType(String key) {
		
		switch (key) {
		case "identificationNo":
			type= "证号";
			break;
		case "name":
			type= "姓名";
			break;
		case "gender":
			type= "性别";
			break;
		case "nationality":
			type= "国籍";
			break;
		case "address":
			type= "住址";
			break;
		case "birthday":
			type= "出生日期";
			break;
		case "certificationDate":
			type= "领证日期";
			break;
		case "canDriveType":
			type= "准驾车型";
			break;
		case "startDate":
			type= "起始日期";
			break;
		case "effectiveDate":
			type= "有效日期";
			break;
			
		default:
			type= "类型";
			break;
		}
		
		return type;
	}
	
	public String getDrivingType(String key) {
		
		switch (key) {
		case "license":
			type= "车牌号码";
			break;
		case "vehicleType":
			type= "车辆类型";
			break;
		case "owner":
			type= "所有人";
			break;
		case "address":
			type= "住址";
			break;
		case "useNatureCode":
			type= "使用性质";
			break;
		case "brandName":
			type= "品牌型号";
			break;
		case "frameNo":
			type= "识别代码";
			break;
		case "engineNo":
			type= "发动机号";
			break;
		case "registDate":
			type= "注册日期";
			break;
		case "issuingDate":
			type= "发证日期";
			break;
			
		default:
			type= "类型";
			break;
		}
		
		return type;
	}
	
	public String getInvoiceType(String key) {
		
		switch (key) {
		case "invoiceCode":
			type= "发票代码";
			break;
		case "invoiceNo":
			type= "发票号码";
			break;
		case "createDate":
			type= "开票日期";
			break;
		case "buyerName":
			type= "购买方名称";
			break;
		case "identificationNo":
			// This label contains an embedded newline, so it spans two lines wherever it is shown.
			type= "身份证号码\n组织机构代码";
			break;
		case "brandName":
			type= "厂牌型号";
			break;
		case "engineNo":
			type= "发动机号码";
			break;
		case "frameNo":
			type= "车架号";
			break;
		case "priceAndTax":
			type= "价税合计";
			break;
			
		default:
			type= "类型";
			break;
		}
		
		return type;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
	/**
	 * Each constant's name is a label and its argument is the matching getType key; the first
	 * constant carries an empty key. Some names drop the parenthesized unit parts of the getType
	 * labels, because identifiers cannot contain parentheses.
	 */
	public enum Types{
		类型(""),
		合格证编号("certificateNo"),
		车辆品牌("carType"),
		车辆型号("brandName"),
		车辆识别代号("frameNo"),
		车身颜色("vehicleColour"),
		发动机型号("engineType"),
		发动机号("engineNo"),
		燃料种类("fuelType"),
		排量和功率(
				"displacement"),
		排放标准("emissionStandard"),
		总质量("totalWeight"),
		整备质量kg(
				"wholeWeight"),
		额定载质量("tonCount"),
		额定载客("seatCount"),
		车辆制造日期("carmakedDate");
		
		private String key;

		private Types(String key) {
			this.key = key;
		}
		public String getKey() {
			return key;
		}
		/**
		 * Enum constants are single shared instances, so this setter changes the key for every
		 * user of that constant for the rest of the process.
		 */
		public void setKey(String key) {
			this.key = key;
		}
		
		
	}
	/**
	 * This constructor leaves confidence and remark null.
	 */
	public CertificateItem(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}
	public CertificateItem(String key, String value, String confidence,
			String remark) {
		super();
		this.key = key;
		this.value = value;
		this.confidence = confidence;
		this.remark = remark;
	}
	public CertificateItem() {
		super();
	}
	

}
