/*
 * Regex checks for phone numbers, email, passwords, digits, ID-card numbers and allowed
 * characters, plus checks by package name on whether two apps are installed.
 */
package com.eldevan.gstc.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * 输入校验与应用安装检查
 */
public class CheckUtil {

	// 手机号：1开头的11位数字
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3–9, so "12345678901" fails even though it has 11 digits and
		// starts with 1.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	// 密码必须为数字和字母组合，至少8位字符
	public static boolean isPassword(String password) {
		return password != null && Pattern.matches("^(?=.*\\d)(?=.*[a-zA-Z])[0-9a-zA-Z]{8,}$", password);
	}

	public static boolean isNumber(String str) {
		// An empty string fails, because at least one digit is required.
		return str != null && Pattern.matches("^\\d+$", str);
	}

	// 18位身份证号码，末位校验码按GB 11643计算
	public static boolean isIDCardNo(String idCard) {
		if (idCard == null || !Pattern.matches("^\\d{17}[\\dXx]$", idCard)) {
			return false;
		}
		int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weight[i];
		}
		// The weighted sum mod 11 picks the check character: remainder 0 requires '1', and
		// remainder 2 requires 'X'. A lowercase x is accepted because the last character is
		// upper-cased.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	// 只允许中文、字母、数字和空格
	public static boolean blockSpecialChar(String str) {
		// An empty string passes, because the pattern allows zero characters.
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9 ]*$", str);
	}

	public static boolean checkAliPayInstalled(Context context) {
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
