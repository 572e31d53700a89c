/*
 * Reads and writes rows of the sys_param_value table in the shared SQLiteDatabase held by
 * CommonApplication.db, mapping each row's four string columns to a SysParamValueEntity. Batch
 * writes run in one transaction that commits only if every row succeeded. Every list query goes
 * through the private queryData, which turns a cursor into a list; several public methods build
 * SQL by appending a caller-supplied fragment after the table name. The database must already be
 * open in the application object before any method is called.
 */
package com.eldevan.gstc.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldevan.gstc.CommonApplication;
import com.eldevan.gstc.bean.SysParamValueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SysParamValueManager
 * @Description: 系统参数工具类
 * 
 */
public class SysParamValueManager {

		private String tag = "SysParamValueManager";
		/**
		 * The table and column names below serve both as SQL text and as ContentValues keys, so
		 * they must match the table schema.
		 */
		private String tableName = "sys_param_value";
		private String rn="rn";
		private String value_code = "value_code";
		private String value_name = "value_name";
		private String type_name = "type_name";
		private Context context;
		private CommonApplication MyApplication;
		
		public SysParamValueManager(Context context){
			this.context = context;
			// The cast requires the application object to be a CommonApplication.
			this.MyApplication = (CommonApplication) context.getApplicationContext();
		}

		/**
		 * 添加或更新系统参数
		 */
		public long insertOrUpdate(List<SysParamValueEntity> list){
			// Returns the row id from the last replace, 0 for an empty list (an empty transaction
			// that still commits), or -1 if a row failed or an exception occurred.
			SQLiteDatabase db=MyApplication.db;
			long lon=0;
			db.beginTransaction();
			try {
				for(SysParamValueEntity entity :list){
					ContentValues values = new ContentValues();
					values.put(rn, entity.getRn());
					values.put(value_code, entity.getValue_code());
					values.put(value_name, entity.getValue_name());
					values.put(type_name, entity.getType_name());
					// replace inserts the row, or replaces an existing row that conflicts on a
					// unique constraint.
					lon = db.replace(tableName, null, values);
					if (lon == -1) {
						break;
					}
				}
			 // Stopping at the first -1 leaves lon at -1, so the transaction is not marked
			 // successful and endTransaction rolls back every row of the batch.
			 if (lon != -1) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}finally{
				db.endTransaction();
			}
			return lon;
		}
		/**
		 * 添加
		 */
		public void add(List<SysParamValueEntity> list){
			SQLiteDatabase db=MyApplication.db;
			db.beginTransaction();
			try {
				// Same all-or-nothing batch as insertOrUpdate, but a failed insert is only rolled
				// back, never reported to the caller.
				long lon = 0;
				for(SysParamValueEntity entity :list){
					ContentValues values = new ContentValues();
					values.put(rn, entity.getRn());
					values.put(value_code, entity.getValue_code());
					values.put(value_name, entity.getValue_name());
					values.put(type_name, entity.getType_name());
					lon = db.insert(tableName, null, values);
					if (lon == -1) {
						break;
					}
				}
				if (lon != -1) {
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
		}
		
		
		/**
		 * 执行查询sql语句，需要传入查询语句
		 */
		public List<SysParamValueEntity> queryData(String sql){
			return queryData(sql, null);
		}
		
		/**
		 * 执行带占位参数的查询sql语句
		 */
		private List<SysParamValueEntity> queryData(String sql, String[] selectionArgs){
			SQLiteDatabase db=MyApplication.db;
			List<SysParamValueEntity> list = new ArrayList<SysParamValueEntity>();
			try {
				// selectionArgs bind the '?' placeholders in order; null means the SQL has none.
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				// An empty result gives an empty list; an exception is printed and whatever was
				// collected so far is returned.
				if (cursor.moveToFirst()) {
					do {
						SysParamValueEntity entity = new SysParamValueEntity();
						entity.setRn(cursor.getString(cursor
								.getColumnIndex(rn)));
						entity.setValue_code(cursor.getString(cursor
								.getColumnIndex(value_code)));
						entity.setValue_name(cursor.getString(cursor
								.getColumnIndex(value_name)));
						entity.setType_name(cursor.getString(cursor
								.getColumnIndex(type_name)));
						
						list.add(entity);
						cursor.moveToNext();
					} while (!cursor.isAfterLast());
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		/**
		 * 查找所有系统参数值对象，未分类
		 */
		public List<SysParamValueEntity> selectAllData(){
			return queryData("select * from " + tableName);
		}
		
		/**
		 * 通过RN查找系统参数值对象
		 */
		public SysParamValueEntity findByPrimaryKey(String RN){
			SysParamValueEntity sysParamValueEntity=null;
			SQLiteDatabase db=MyApplication.db;
			try {
				// If several rows share the rn, each overwrites the last, so the final row wins;
				// no match returns null.
				Cursor cursor = db.rawQuery("select * from " + tableName + " where " + rn + " = ? ", new String[]{RN});
				if(cursor.moveToFirst()){
					do {
						sysParamValueEntity=new SysParamValueEntity();
						sysParamValueEntity.setRn(cursor.getString(cursor.getColumnIndex(rn)));
						sysParamValueEntity.setValue_code(cursor.getString(cursor.getColumnIndex(value_code)));
						sysParamValueEntity.setValue_name(cursor.getString(cursor.getColumnIndex(value_name)));
						sysParamValueEntity.setType_name(cursor.getString(cursor.getColumnIndex(type_name)));
						cursor.moveToNext();
					} while (!cursor.isAfterLast());
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sysParamValueEntity;
		}
		
		/**
		 * 按条件查询
		 */
		public List<SysParamValueEntity> selectData(String wheresql){
			// The fragment is appended after a space, so it must include its own keyword, e.g.
			// "where type_name='x'"; an empty string selects all rows.
			return queryData("select * from "+tableName+" "+wheresql);
		}
		
		/**
		 * 删除数据，需要传入删除语句的条件及条件中的占位参数 例：delete("id=?", new String[]{"1"});
		 */
		public int delete(String where,String[] whereValue){
			SQLiteDatabase db=MyApplication.db;
			// A null where clause deletes every row; the return value is the number of rows
			// deleted.
			int n=db.delete(tableName, where, whereValue);
			return n;
		}
		
		/**
		 * 删除所有系统参数
		 */
		public int deleteAll(){
			SQLiteDatabase db=MyApplication.db;
			int n=db.delete(tableName, null, null);
			return n;
		}
		
		/**
		 * 
		 * @Title: getCount
		 * @Description: 获取数量
		 */
		public int getCount(String wheresql){
			SQLiteDatabase db=MyApplication.db;
			// Uses the same fragment convention as selectData; count(*) yields exactly one row, so
			// count is 0 only when no row matches.
			Cursor cur2=db.rawQuery("select count(*) from "+tableName+" "+wheresql, null);
			int count=0;
			if(cur2.moveToNext()) {
				count=cur2.getInt(0);
			}
			cur2.close();
			return count;
		}
		
		/**
		 * 根据typeName查找(按value_code降序)
		 */
		public List<SysParamValueEntity> findByType(String typeName){
			return queryData("select * from "+tableName+" where "+type_name+"=? order by "+value_code+" desc", new String[]{typeName});
		}
		
		/**
		 * 根据typeName查找编码长度不为1的参数
		 */
		public List<SysParamValueEntity> findByTrade_Code(String typeName){
			// Keeps rows whose value_code is not exactly one character long.
			return queryData("select * from "+tableName+" where "+type_name+"=? and length("+value_code+") <> 1", new String[]{typeName});
		}
		
		/**
		 * 根据typeName查找编码长度为3的参数
		 */
		public List<SysParamValueEntity> findByOrg_Type(String typeName){
			return queryData("select * from "+tableName+" where "+type_name+"=? and length("+value_code+") = 3", new String[]{typeName});
		}
		
		/**
		 * 根据typeName和valueCode查找
		 */
		public List<SysParamValueEntity> findByCodeAndName(String valueCode,String typeName){
			// The argument order is swapped here so that typeName binds the first placeholder and
			// valueCode the second.
			return queryData("select * from "+tableName+" where "+type_name+"=? and "+value_code+"=?", new String[]{typeName, valueCode});
		}
	
}
