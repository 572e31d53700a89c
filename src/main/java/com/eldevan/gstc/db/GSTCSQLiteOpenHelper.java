/*
 * Defines and maintains the app's local SQLite schema through Android's SQLiteOpenHelper. Each
 * table is kept as a static CREATE TABLE IF NOT EXISTS string. onCreate runs all 21 of them on a
 * fresh database. onUpgrade walks each version step between the stored and the target version and
 * drops and recreates, or adds, the tables that step lists. The framework picks the callback by
 * comparing the version stored in the file with the version the constructor hands to the
 * superclass, and rows in any dropped table are lost.
 */
package com.eldevan.gstc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite does not enforce column sizes written as VARCHAR2(n); such columns only get text
 * affinity. Columns declared with no type, as in the tools, mycard and certificate tables, accept
 * values of any type.
 */
public class GSTCSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * 创建表的语句
	 */
	// 创建SplashPage表
	private static final String SPLASHPAGE_DATABASE_CREATE = "create table if not exists splashpage"
			+ "(_id integer primary key,"
			+ "id VARCHAR2(20) not null,"
			+ "appsysCode VARCHAR2(20) not null,"
			+ "appsysName VARCHAR2(20) not null,"
			+ "apppageType VARCHAR2(10) not null,"
			+ "apppageUrl VARCHAR2(100) not null,"
			+ "startshowTime VARCHAR2(20) not null,"
			+ "endshowTime VARCHAR2(20) not null)";

	// 创建HTML缓存表
	private static final String HTMLCACHE_DATABASE_CREATE = "create table if not exists htmlcache"
			+ "(user_code VARCHAR2(30) not null,"
			+ "data_type VARCHAR2(2) not null,"
			+ "key VARCHAR2(30) not null,"
			+ "data VARCHAR2(4000) not null,"
			+ "time DATETIME not null,"
			+ "primary key(user_code,key))";

	// 创建日志表
	private static final String LOGE_DATABASE_CREATE = "create table if not exists logrecord"
			+ "(_id integer primary key,"
			+ "user_code text not null," + "type text not null,"
			+ "system_source text not null," + "info text not null)";

	// 创建个人客户列表
	private static final String INDIVIDUAL_DATABASE_CREATE = "create table if not exists individual"
			+ "(_id integer primary key autoincrement,"
			+ "user_code VARCHAR2(18) not null,"
			+ "customer_number VARCHAR2(20) not null,"
			+ "customer_name text not null,"
			+ "headimage_url text,"
			+ "customer_gender text not null,"
			+ "customer_level VARCHAR2(10),"
			+ "remark text,"
			+ "mobile_phone VARCHAR2(20),"
			+ "customer_birthday VARCHAR2(10),"
			+ "customerstatus VARCHAR2(10),"
			+ "customerStar text," + "createdTime text," + "first_name text,"
			+ "letter text,"+ "flag text)";

	// 保单表
	private static final String INSURANCE_DATABASE_CREATE = "create table if not exists insurance"
			+ "(_id integer primary key autoincrement,"
			+ "policy_number VARCHAR2(30) not null,"
			+ "policy_coverage VARCHAR2(20) not null,"
			+ "applicant text not null,"
			+ "car_number VARCHAR2(10) not null,"
			+ "prermium VARCHAR2(10) not null,"
			+ "inception_date VARCHAR2(10) not null,"
			+ "termination_date VARCHAR2(10) not null,"
			+ "insuredname text)";

	// 集团客户列表
	private static final String GROUP_DATABASE_CREATE = "create table if not exists groupcustomer"
			+ "(_id integer primary key autoincrement,"
			+ "user_code VARCHAR2(18) not null,"
			+ "customer_number VARCHAR2(20) not null,"
			+ "customer_name text not null,"
			+ "headimage_url text,"
			+ "customer_level VARCHAR2(10),"
			+ "remark text,"
			+ "linkman_name text,"
			+ "linkman_phone_number VARCHAR2(20),"
			+ "customerstatus VARCHAR2(10),"
			+ "customerStar text," + "createdTime text," + "first_name text,"
			+ "letter text,"+ "flag text)";

	// 机构客户数据库
	private static final String ORGANIZATION_DATABASE_CREATE = "create table if not exists organization"
			+ "(_id integer primary key autoincrement,"
			+ "orgname text not null,"
			+ "orgcode text not null,"
			+ "orgtype text not null,"
			+ "linkmanname text not null,"
			+ "commonphone text not null,"
			+ "customerstar text,"
			+ "remark text,"
			+ "first_name text,"
			+ "letter text,"
			+ "flag text)";

	// 非车险数据库
	private static final String NOCARINSURE_DATABASE_CREATE = "create table if not exists nocarinsure"
			+ "(_id integer primary key autoincrement,"
			+ "renewalId text,"
			+ "policyNo text,"
			+ "applicant text,"
			+ "applicantName text,"
			+ "policyClass text,"
			+ "className text,"
			+ "policyCoverAge text,"
			+ "riskcName text,"
			+ "inceptionDate String,"
			+ "terminationDate String,"
			+ "premium text,"
            + "teamCode text,"
			+ "salesmenNo text," 
			+ "userName text," 
			+ "salechannelId text," 
            + "result text," 
			+ "reason text," 
            + "remark text,"
			+ "operation text)";
 
	// 应收单据数据库
	private static final String SHOULDINSUREFEE_DATABASE_CREATE = "create table if not exists shouldinsurefee"
			+ "(_id integer primary key autoincrement,"
			+ "accrualdate text ,"
			+ "className text,"
			+ "customerName text,"
			+ "policyClass VARCHAR2(20),"
			+ "policyCoverAge VARCHAR2(20),"
			+ "policyNo VARCHAR2(30),"
			+ "premiumAmount VARCHAR2(20),"
			+ "riskcName text,"
 		+ "salesmenNo VARCHAR2(18))";

	/**
	 * Claim rows are keyed only by the autoincrement _id, and no other column is declared not
	 * null, so rows with missing fields are accepted.
	 */
	private static final String COMPENSATION_DATABASE_CREATE = "create table if not exists compensation"
			+ "(_id integer primary key autoincrement,"
			+ "policy_no VARCHAR2(30) ,"
			+ "report_case_no VARCHAR2(20),"
			+ "report_case_date text,"
			+ "accident_date text,"
			+ "case_status text,"
			+ "close_date text,"
			+ "sum_amount text,"
			+ "insuredname text,"
			+ "ownerid text,"
			+ "accident_no text,"
			+ "appliname text,"
			+ "licenseno text)";
	/**
	 * Nothing in this schema makes the pair user_code and remind_type unique, so the same pair can
	 * be inserted more than once. The count is stored as text, not as a number.
	 */
	private static final String REMINND_COUNT_DATABASE_CREATE = "create table if not exists remindcount"
			+ "(_id integer primary key autoincrement,"
			+ "user_code text not null,"
			+ "remind_type text not null,"
			+ "remind_count text not null)" ;

	// 创建导航表
	private static final String TOOLS_DATABASE_CREATE = "create table if not exists tools"
			+ "(_id integer primary key autoincrement," + "authId," + "authName,"
			+ "upperAuthId," + "authLevel," + "iconUrl," + "iconUrlBak,"
			+ "actionUrl," + "actionURLType," + "rank," + "displayOrder,"
			+ "modularId,"  + "developmentModel," + "returnButton,"
			+ "closeButton," + "title," + "needHead)";
	
	// 创建我的名片表
	private static final String MYCARD_DATABASE_CREATE = "create table if not exists mycard"
			+ "(_id integer primary key autoincrement,"
			+ "address,"
			+ "birthday,"
			+ "createdDate,"
			+ "email,"
			+ "experience,"
			+ "idCardNo,"
			+ "levelCode,"
			+ "mobilePhone,"
			+ "orgName,"
			+ "performance,"
			+ "photoUrl,"
			+ "salesmenNo,"
			+ "mobilePhoneBak,"
			+ "teamCode,"
			+ "userName)";
	
	
	// 证书表
	private static final String CERTIFICATE_DATABASE_CREATE = "create table if not exists certificate"
			+ "(_id integer primary key autoincrement,"
			+"id,"
			+"credentialsUrl)";
			
	
	// 版本控制表
		private static final String NOW_MODULES_DATABASE_CREATE = "create table if not exists nowmodules"
			    + "(_id integer primary key autoincrement,"
				+ "module_code text not null,"
				+ "module_group text not null,"
				+ "module_version text not null,"				
				+ "module_url text)";
	// 版本控制表
		private static final String NEW_MODULES_DATABASE_CREATE = "create table if not exists newmodules"
				+ "(_id integer primary key autoincrement,"
				+ "module_code text not null,"
				+ "module_group text not null,"
				+ "module_version text not null,"
				+ "module_url text)";
		
	// 浮动推荐表
		private static final String FLOAT_NOTIFICATION_TITLE = "create table if not exists floatnotificationtitle"
				+ "(_id integer primary key autoincrement,"
				+ "rn text,"
				+ "userId text,"
				+ "contentName text,"
				+ "channelId text,"					
				+ "pathUrl text,"									
				+ "contentId text," 
			    + "organization text," +
			    "saleChannel text," +
			    "releaseDate text," +
			    "flag text," + 
			    "updateDate text)" ;
		
	// 浮动推内容表
		private static final String FLOAT_NOTIFICATION_CONTENT = "create table if not exists floatnotificationcontent"
				+ "(_id integer primary key autoincrement,"
				+ "txt text," +
					"contentId text)";
	
	// 行为统计表
		private static final String BEHAVIOR_DATABASE_CREATE = "create table if not exists behavior"
				+ "(_id integer primary key autoincrement,"
				+ "user_code text not null,"
				+ "time text not null,"
				+ "type text,"
				+ "system text,"
				+ "info text)";
	// 功能权限表
		private static final String FUNCTION_IDENTIFICATION_DATABASE_CREATE = "create table if not exists functionIdentification"
				+ "(_id integer primary key autoincrement,"
				+ "function_name text not null,"
				+ "identification text not null)";
		
	//组织列表表
		private static final String ORGAGENTLIST_CREATE = "create table if not exists orgAgentList"
                + "(_id integer primary key autoincrement,"
                + "organizationId text not null,"
                + "organizationName text not null)";

		
	/**
	 * The version argument is not passed on; the superclass always receives 9. That value is the
	 * version onCreate builds and the upper bound of the onUpgrade loop.
	 */
	public GSTCSQLiteOpenHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(ctx, name, factory, 9);
		context = ctx;
	}

	private Context context;

	/**
	 * These statements have no IF EXISTS, so each one needs the named table to exist when it runs,
	 * or execSQL throws. In onUpgrade every drop is followed by the create of the same table.
	 */
	private static final String GROUP_DATABASE_DROP = "drop table groupcustomer";
	private static final String INDIVIDUAL_DATABASE_DROP = "drop table individual";
	private static final String HTMLCACHE_DATABASE_DROP = "drop table htmlcache";
	private static final String NOW_MODULES_DATABASE_DROP = "drop table nowmodules";
	private static final String NEW_MODULES_DATABASE_DROP = "drop table newmodules";
	private static final String INSURANCE_DATABASE_DROP = "drop table insurance";
	/**
	 * Runs only when the database file has no stored version yet. A new install therefore gets the
	 * full version-9 schema at once and never runs onUpgrade. The order of the statements does not
	 * matter, since no table references another.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL(SPLASHPAGE_DATABASE_CREATE);
		// The composite primary key on user_code and key allows one cached entry per user and key.
		// A second insert of the same pair fails unless the caller uses a conflict clause such as
		// replace.
		db.execSQL(HTMLCACHE_DATABASE_CREATE);
		db.execSQL(LOGE_DATABASE_CREATE);
		// Individual rows are keyed by the autoincrement _id only, so the same customer_number can
		// appear in several rows; the same holds for groupcustomer.
		db.execSQL(INDIVIDUAL_DATABASE_CREATE);
		db.execSQL(INSURANCE_DATABASE_CREATE);
		db.execSQL(GROUP_DATABASE_CREATE);
		db.execSQL(NOCARINSURE_DATABASE_CREATE);
		db.execSQL(SHOULDINSUREFEE_DATABASE_CREATE);
		db.execSQL(COMPENSATION_DATABASE_CREATE);
		db.execSQL(REMINND_COUNT_DATABASE_CREATE);
		db.execSQL(TOOLS_DATABASE_CREATE);
		db.execSQL(MYCARD_DATABASE_CREATE);	
		db.execSQL(CERTIFICATE_DATABASE_CREATE);
		db.execSQL(NOW_MODULES_DATABASE_CREATE);
		db.execSQL(NEW_MODULES_DATABASE_CREATE);
		db.execSQL(FLOAT_NOTIFICATION_TITLE);
		db.execSQL(FLOAT_NOTIFICATION_CONTENT);
	    db.execSQL(BEHAVIOR_DATABASE_CREATE);
	    db.execSQL(FUNCTION_IDENTIFICATION_DATABASE_CREATE);
		db.execSQL(ORGAGENTLIST_CREATE);
		// 增加组织机构列表
		db.execSQL(ORGANIZATION_DATABASE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Applies each step from the one after the stored version up to the target. For example, a
		// database at version 6 opened at 9 runs steps 7, 8 and 9 in that order: insurance is
		// rebuilt once, and groupcustomer and individual are rebuilt twice. A step with no
		// matching case does nothing.
		for (int i =oldVersion+1; i <= newVersion; i++) {
			switch (i) {
			// Drops and recreates the HTML cache, so all cached rows are discarded and the table
			// takes its current two-column primary key.
			case 2:
                //向下兼容 去掉老版本的表和数据
                db.execSQL(HTMLCACHE_DATABASE_DROP);
                db.execSQL(HTMLCACHE_DATABASE_CREATE);
				break;
			// Both customer lists are emptied and rebuilt with the current column set. Each drop
			// comes before its create, so the IF NOT EXISTS in the create cannot keep the old
			// table.
			case 3:
				db.execSQL(INDIVIDUAL_DATABASE_DROP);
				db.execSQL(INDIVIDUAL_DATABASE_CREATE);
				db.execSQL(GROUP_DATABASE_DROP);
				db.execSQL(GROUP_DATABASE_CREATE);
				break;
			// Only adds the permission table. Its IF NOT EXISTS makes this step harmless if the
			// table is already there.
			case 4:
				db.execSQL(FUNCTION_IDENTIFICATION_DATABASE_CREATE);
				break;
            // Both module version tables are dropped before either is created, so the current and
            // new module records are cleared together.
            case 5:
            	db.execSQL(NOW_MODULES_DATABASE_DROP);
            	db.execSQL(NEW_MODULES_DATABASE_DROP);
            	db.execSQL(NOW_MODULES_DATABASE_CREATE);
            	db.execSQL(NEW_MODULES_DATABASE_CREATE);
                break;
            // Adds orgAgentList without touching any existing table or its rows.
            case 6:
                db.execSQL(ORGAGENTLIST_CREATE);
                break;
            // Rebuilds the policy table, so every stored policy row is lost at this step.
            case 7:
                //向下兼容 去掉老版本的表和数据
                db.execSQL(INSURANCE_DATABASE_DROP);
                db.execSQL(INSURANCE_DATABASE_CREATE);
				break;
			// Creates the organization table here. Its IF NOT EXISTS lets step 9 issue the same
			// statement again without error. The group and individual lists are then cleared and
			// rebuilt.
			case 8:
				// 增加组织机构列表
				db.execSQL(ORGANIZATION_DATABASE_CREATE);
				// 先修改个人信息和机构信息列表
				db.execSQL(GROUP_DATABASE_DROP);
				db.execSQL(GROUP_DATABASE_CREATE);
				db.execSQL(INDIVIDUAL_DATABASE_DROP);
				db.execSQL(INDIVIDUAL_DATABASE_CREATE);

				break;
			// Repeats the statements of step 8, so a database already at version 8 also gets its
			// customer lists cleared and rebuilt. Being the last case, it needs no break.
			case 9:
				db.execSQL(ORGANIZATION_DATABASE_CREATE);
				// 先修改个人信息和机构信息列表
				db.execSQL(GROUP_DATABASE_DROP);
				db.execSQL(GROUP_DATABASE_CREATE);
				db.execSQL(INDIVIDUAL_DATABASE_DROP);
				db.execSQL(INDIVIDUAL_DATABASE_CREATE);

			}

		}

	}

}
