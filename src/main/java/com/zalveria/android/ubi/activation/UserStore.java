package com.zalveria.android.ubi.activation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.provider.UbiStatsProvider;
import com.zalveria.android.ubi.provider.UserProvider;
import com.zalveria.android.ubi.dataobjects.DriverProfile;
import com.zalveria.android.ubi.sqlite.StatsTable;
import com.zalveria.android.ubi.sqlite.UserTable;
import com.zalveria.android.ubi.webservice.StatEntry;
import com.zalveria.android.ubi.webservice.UserProfile2;
import com.zalveria.telematics.utilities.ConversionUtils;
import com.zalveria.telematics.utilities.ExternalLogger;
import com.zalveria.telematics.utilities.StringUtils;

import java.util.List;

/** Handles interaction with Sqlite database, through the
 * {@link UserProvider}{@link UbiStatsProvider}, to manage register user
 * additional info */
public class UserStore {

	private static int readIntColumn(Context mContext, Uri contentUri,
			String columnName) {

		// -1 is returned when the query gives no cursor or no rows, so callers cannot tell it
		// apart from a stored -1.
		int stateValue = -1;

		Cursor cursor = null;

		try {
			UserProvider userProvider = new UserProvider(mContext);

			cursor = userProvider.query(contentUri, null, null, null, null);

			// Only the first row is read.
			if (cursor != null && cursor.moveToFirst()) {
				stateValue = cursor.getInt(cursor.getColumnIndex(columnName));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		return stateValue;
	}

	private static void writeIntColumn(Context context, Uri contentUri,
			String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);

		UserProvider userProvider = new UserProvider(context);

		userProvider.update(contentUri, values, null, null);
	}

	private static void writeBooleanColumn(Context context, Uri contentUri,
			String column, boolean value) {
		// SQLite has no boolean type, so true is stored as 1 and false as 0.
		writeIntColumn(context, contentUri, column, value ? 1 : 0);
	}

	/**
	 * Inserts the user as active and flags all other users as non-active
	 * 
	 * @param mContext
	 * @param newUser
	 *            the DriverProfile to be saved
	 * */
	public static void insertUser(Context mContext, DriverProfile newUser) {
		// Insert DriverProfile
		ContentValues currentUser = new ContentValues();

		// TODO: move to userProvider
		// Active flag
		currentUser.put("i", 1);

		if (newUser.getAdnaPreThreshold() != null) {
			// Stored as 1 or 0 because SQLite has no boolean type; a null flag leaves the column
			// out of the insert.
			currentUser.put("j",
					newUser.getAdnaPreThreshold() == true ? 1 : 0);
		}

		if (newUser.getCreatedTime() != null) {
			currentUser.put("e", newUser.getCreatedTime());
		}

		if (newUser.getEmail() != null) {
			currentUser.put("f", newUser.getEmail());
		}

		// Gender and driving score are always written; every other field is written only when
		// non-null.
		currentUser.put("k", newUser.getGender());

		if (newUser.getFirstName() != null) {
			currentUser.put("c", newUser.getFirstName());
		}

		if (newUser.getLogin() != null) {
			currentUser.put("n", newUser.getLogin());
		}

		if (newUser.getPassword() != null) {
			currentUser.put("h", newUser.getPassword());
		}

		if (newUser.getPostCode() != null) {
			currentUser.put("l", newUser.getPostCode());
		}

		if (newUser.getRegion() != null) {
			currentUser.put("m", newUser.getRegion());
		}

		if (newUser.getSurName() != null) {
			currentUser.put("d", newUser.getSurName());
		}

		if (newUser.getUserToken() != null) {
			currentUser.put("b", newUser.getUserToken());
		}

		if (newUser.getVrm() != null) {
			currentUser.put("g", newUser.getVrm());
		}

		if (newUser.getAddressLine1() != null) {
			currentUser.put("p", newUser.getAddressLine1());
		}

		if (newUser.getAddressLine2() != null) {
			currentUser.put("r", newUser.getAddressLine2());
		}

		if (newUser.getAdnaPostThreshold() != null) {
			currentUser.put("q",
					newUser.getAdnaPostThreshold() == true ? 1 : 0);
		}

		if (newUser.getLoyaltyNumber() != null) {
			currentUser.put("w", newUser.getLoyaltyNumber());
		}

		if (newUser.getPhone() != null) {
			currentUser.put("x", newUser.getPhone());
		}
		
		if (newUser.getInvatationCode() != null) {
			currentUser.put("z", newUser.getInvatationCode());
		}
		
		if (newUser.getCarNumber() != null) {
			currentUser.put("ab", newUser.getCarNumber());
		}
		
		if (newUser.getCarModel() != null) {
			currentUser.put("ac", newUser.getCarModel());
		}
		
		currentUser.put("aa", newUser.getDrivingScore());
		
		UserProvider userProvider = new UserProvider(mContext);

		Uri userInsertUri = userProvider.insert(UserProvider.insertUri,
				currentUser);

		// The new row's id lets deactivateOtherUsers skip it. The row was inserted with column i
		// set to 1, so it keeps its active flag while the others are set to 0.
		Long insertedUserId = ContentUris.parseId(userInsertUri);
		deactivateOtherUsers(mContext, insertedUserId);
	}

	/**
	 * Insert or Update register user, while flagging any other as non-active
	 * 
	 * @param mContext
	 * @param user2
	 * @param token  the web service User token
	 * */
	public static void registerUser(Context mContext, UserProfile2 user2,
			String token, String addressLine1, String addressLine2,
			List<StatEntry> stats, int drivingScore) {


		DriverProfile profile = new DriverProfile();

		// created time
		if (!StringUtils.isNullOrWhiteSpace(user2.getDob()))
			profile.setCreatedTime(ConversionUtils.UTCToEpoch(mContext,
				user2.getDob(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ"));

		// email
		profile.setEmail(user2.getEmail());

		// first name
		profile.setFirstName(user2.getFirstName());

		// loginId
		profile.setLogin(user2.getLogin());

		// post code
		profile.setPostCode(user2.getPostCode());

		// region
		profile.setRegion(user2.getRegion());

		// sur name
		profile.setSurName(user2.getSurName());

		// Vehicle registration mark
		profile.setVrm(user2.getVrm());

		// TODO adna pre threshold
		profile.setAdnaPreThreshold(false);

		profile.setAddressLine1(addressLine1);
		profile.setGender(user2.getGender());
		profile.setAddressLine2(addressLine2);
		profile.setLoyaltyNumber(user2.getLoyaltyNumber());
		profile.setPhone(user2.getUserHeadUrl());
		profile.setInvatationCode(user2.getInvitationCode());
		profile.setDrivingScore(drivingScore);
		profile.setCarNumber(user2.getCarNumber());
		profile.setCarModel(user2.getCarModel());
		
		int userId = getUserIdByToken(mContext, token);

		if (userId > 0) {

			// Activation must come before updateUser, which finds its target row through
			// getActiveUser. If no row were active yet, getActiveUser would return null and
			// updateUser would fail when reading the id.
			activateUser(mContext, userId);

			deactivateOtherUsers(mContext, userId);

			updateUser(mContext, profile);

			// Stats are keyed by the active user id, so they are saved only after this user has
			// been made the active one.
			saveKeyValueItems(mContext, stats);
		} else {

			// The token is set only for a new row. On the update path it stays null, so updateUser
			// leaves the stored token as it is.
			profile.setUserToken(token);
			insertUser(mContext, profile);

			saveKeyValueItems(mContext, stats);
		}

	}

	/** Toggle the adnaPostThreshold value
	 * 
	 * @param mContext
	 * @param adnaPostThreshold
	 * 			the adna post-threshold value, whether user is over the limit or not
	 * @param userId
	 * 			the user id
	 * */
	public static void updateAdnaPostThreshold(Context mContext,
			boolean adnaPostThreshold, int userId) {

		// The id is appended straight onto the update URI text. For example, userId 7 turns
		// updateUri's text U into U7.
		String uriStr = UserProvider.updateUri.toString() + userId;
		Uri updateUri = Uri.parse(uriStr);

		// crappy sqlite doesn't like boolean
		writeBooleanColumn(mContext, updateUri, "q",
				adnaPostThreshold);
	}

	/**
	 * Get Activated user
	 * 
	 * @param context
	 * @return DriverProfile
	 * */
	public static DriverProfile getActiveUser(Context context) {

		DriverProfile driverProfile = null;

		UserProvider userProvider = new UserProvider(context);

		Cursor cursor = userProvider.query(UserProvider.getActiveUserUri,
				UserTable.columns, null, null, null);

		try {
			// No active row leaves driverProfile null, so callers must check for it.
			if (cursor.moveToFirst()) {
				driverProfile = new DriverProfile();

				driverProfile.setAdnaPreThreshold(cursor.getInt(cursor
						.getColumnIndex("j")) == 1);
				driverProfile
						.setMarketingConsent(cursor
								.getInt(cursor
										.getColumnIndex("o")) == 1);
				driverProfile.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex("e")));
				driverProfile.setEmail(cursor.getString(cursor
						.getColumnIndex("f")));
				driverProfile.setFirstName(cursor.getString(cursor
						.getColumnIndex("c")));
				driverProfile.setGender(cursor.getInt(cursor
						.getColumnIndex("k")));
				driverProfile.setLogin(cursor.getString(cursor
						.getColumnIndex("n")));
				driverProfile.setPassword(cursor.getString(cursor
						.getColumnIndex("h")));
				driverProfile.setPostCode(cursor.getString(cursor
						.getColumnIndex("l")));
				driverProfile.setRegion(cursor.getString(cursor
						.getColumnIndex("m")));
				driverProfile.setSurName(cursor.getString(cursor
						.getColumnIndex("d")));
				// The row's _id is kept in the NcdYears field; updateUser reads it back as the row
				// id.
				driverProfile.setNcdYears(cursor.getInt(cursor
						.getColumnIndex("_id")));
				driverProfile.setUserToken(cursor.getString(cursor
						.getColumnIndex("b")));
				driverProfile.setVrm(cursor.getString(cursor
						.getColumnIndex("g")));
				driverProfile.setAddressLine1(cursor.getString(cursor
						.getColumnIndex("p")));
				driverProfile.setAdnaPostThreshold(cursor.getInt(cursor
						.getColumnIndex("q")) == 1);
				driverProfile.setLoyaltyNumber(cursor.getString(cursor
						.getColumnIndex("w")));
				driverProfile.setCity(cursor.getString(cursor
						.getColumnIndex("v")));
				driverProfile.setCounty(cursor.getString(cursor
						.getColumnIndex("u")));

				String age = cursor.getString(cursor
						.getColumnIndex("t"));

				// Age is stored as text. Integer.valueOf throws NumberFormatException if it is not
				// a whole number, and a null column gives a null age.
				driverProfile.setAge(age != null ? Integer.valueOf(age) : null);

				driverProfile.setMileage(cursor.getInt(cursor
						.getColumnIndex("s")));

				driverProfile
						.setPhone(cursor.getString(cursor
								.getColumnIndex("x")));
				
				driverProfile
				.setInvatationCode(cursor.getString(cursor
						.getColumnIndex("z")));
				
				driverProfile.setDrivingScore(cursor.getInt(cursor
						.getColumnIndex("aa")));
				
				driverProfile.setCarModel(cursor.getString(cursor
						.getColumnIndex("aa")));
				
				driverProfile.setDrivingScore(cursor.getInt(cursor
						.getColumnIndex("aa")));
				
				driverProfile.setCarNumber(cursor.getString(cursor
						.getColumnIndex("ab")));
				
				// This read of ac is the last to set car model, so it is the value kept.
				driverProfile.setCarModel(cursor.getString(cursor
						.getColumnIndex("ac"))); 
			}
		} finally {
			cursor.close();
		}

		return driverProfile;
	}

	/**
	 * Get Activated user's web service token
	 * 
	 * @param context
	 * @return String the user token
	 * */
	public static String getActiveUserToken(Context context) {

		String webServiceToken = null;

		UserProvider userProvider = new UserProvider(context);

		String[] projection = { "b" };

		Cursor cursor = userProvider.query(UserProvider.getActiveUserUri,
				projection, null, null, null);

		try {
			// Returns null when no user is active; only column b is projected.
			if (cursor.moveToFirst()) {
				webServiceToken = cursor.getString(cursor
						.getColumnIndex("b"));
			}
		} finally {
			cursor.close();
		}

		return webServiceToken;
	}

	/**
	 * Always reports the user as enabled
	 * */
	public static boolean isEnabled(Context mContext) {

		return true;
	}

	/**
	 * Deactivates current user
	 * 
	 * @param context
	 * */
	public static void deactivateCurrentUser(Context context) {

		deactivateOtherUsers(context, 999);

		// The broadcast is sent only after the update call for the other users has returned.
		Intent intent = new Intent(
				"com.zalveria.android.vanguard.ubi.user.deactivated");
		context.sendBroadcast(intent);
	}

	/** Updates currently saved active user 
	 * 
	 * 
	 * NOTE:
	 * No check done to see if DriverProfile is currently saved in SQLite
	 * database,
	 * 
	 * This method must not be called without ensuring DriverProfile is 
	 * activated in SQLite database first<br>
	 * <br>
	 * Ideally call the below method always after<br>
	 * <br>
	 * {@link #activateUser} {@link #deactivateOtherUsers}<br>
	 * <br>
	 * 
	 * @param context
	 * @param newUser the DriverProfile to be saved
	 * */
	public static void updateUser(Context context, DriverProfile newUser) {

		// The active user's row id identifies the row to update
		DriverProfile currentUser = UserStore.getActiveUser(context);
		// getActiveUser stores the row's _id in the NcdYears field, so this is the row id, not a
		// count of years.
		int activatedUserId = currentUser.getNcdYears();

		ContentValues values = new ContentValues();

		// TODO: move 0 value to userProvider
		values.put("j", 0); // false

		// Null fields are skipped below, so a null in newUser keeps the stored value instead of
		// clearing it.
		if (newUser.getCreatedTime() != null) {
			values.put("e", newUser.getCreatedTime());
		}

		if (newUser.getEmail() != null) {
			values.put("f", newUser.getEmail());
		}

		values.put("k", newUser.getGender());

		if (newUser.getFirstName() != null) {
			values.put("c", newUser.getFirstName());
		}

		if (newUser.getLogin() != null) {
			values.put("n", newUser.getLogin());
		}

		if (newUser.getPassword() != null) {
			values.put("h", newUser.getPassword());
		}

		if (newUser.getPostCode() != null) {
			values.put("l", newUser.getPostCode());
		}

		if (newUser.getRegion() != null) {
			values.put("m", newUser.getRegion());
		}

		if (newUser.getSurName() != null) {
			values.put("d", newUser.getSurName());
		}

		if (newUser.getUserToken() != null) {
			values.put("b", newUser.getUserToken());
		}

		if (newUser.getVrm() != null) {
			values.put("g", newUser.getVrm());
		}

		if (newUser.getAddressLine1() != null) {
			values.put("p", newUser.getAddressLine1());
		}

		if (newUser.getAdnaPostThreshold() != null) {
			values.put("q",
					newUser.getAdnaPostThreshold() == true ? 1 : 0);
		}

		if (newUser.getAddressLine2() != null) {
			values.put("r", newUser.getAddressLine2());
		}

		if (newUser.getLoyaltyNumber() != null) {
			values.put("w", newUser.getLoyaltyNumber());
		}

		if (newUser.getPhone() != null) {
			values.put("x", newUser.getPhone());
		}
		
		if (newUser.getInvatationCode() != null) {
			values.put("z", newUser.getInvatationCode());
		}

		if (newUser.getDrivingScore() != null) {
			values.put("aa", newUser.getDrivingScore());
		}
		
		if (newUser.getCarNumber() != null) {
			values.put("ab", newUser.getCarNumber());
		}
		
		if (newUser.getCarModel() != null) {
			values.put("ac", newUser.getCarModel());
		}
		
		UserProvider userProvider = new UserProvider(context);

		String updateUri = UserProvider.updateUri.toString() + activatedUserId;

		userProvider.update(Uri.parse(updateUri), values,
				null, null);

		// The refresh broadcast goes out only after the update call has returned.
		Intent intent = new Intent(
				"com.zalveria.android.vanguard.broadcast_refresh_journey_list");
		context.sendBroadcast(intent);
	}

	public static void saveKeyValueItems(Context mContext,
			List<StatEntry> statEntries) {

		// getActiveUserId gives -1 when no user is active, and entries are then written with -1 in
		// column c.
		long activeUserId = UserStore.getActiveUserId(mContext);

		// A null list saves nothing.
		if (statEntries != null) {
			for (StatEntry item : statEntries) {

				ContentValues statValues = new ContentValues();
				statValues.put("a", item.getKey());
				statValues.put("b", item.getValue());
				statValues.put("c", activeUserId);

				// Each key is stored once per user: an existing (key, user) row is updated,
				// otherwise a new one is inserted. A key repeated in the list updates the row
				// written a moment earlier, so its last value is kept.
				if (keyValueItemExists(mContext, activeUserId, item.getKey())) {
					String where = "a" + " = " + item.getKey() + " AND " + "c"
							+ " = " + activeUserId;

					UbiStatsProvider ubiStatProvider = new UbiStatsProvider(
							mContext);

					ubiStatProvider.update(UbiStatsProvider.updateUri,
							statValues, where, null);
				} else {
					UbiStatsProvider ubiStatsProvider = new UbiStatsProvider(
							mContext);

					ubiStatsProvider.insert(UbiStatsProvider.insertUri,
							statValues);
				}
			}
		}
	}

	/** Retrieve a DriverProfileObject from the database
	 * 
	 * @param mContext
	 * @param id the user id
	 * @return the corresponding DriverProfile, null if no DriverProfile exists with that id.  
	 * */
	public static DriverProfile getUserById(Context mContext, int id) {

		DriverProfile profile = null;

		UserProvider userProvider = new UserProvider(mContext);

		// Matches on _id only; returns null when no row has this id.
		Cursor cursor = userProvider.query(UserProvider.getUserUri,
				UserTable.columns, "_id" + " = \"" + id + "\"", null,
				null);

		try {
			if (cursor.moveToFirst()) {
				profile = new DriverProfile();

				profile.setAdnaPreThreshold(cursor.getInt(cursor
						.getColumnIndex("j")) == 1);
				profile.setMarketingConsent(cursor.getInt(cursor
						.getColumnIndex("o")) == 1);
				profile.setCreatedTime(cursor.getLong(cursor
						.getColumnIndex("e")));
				profile.setEmail(cursor.getString(cursor.getColumnIndex("f")));
				profile.setFirstName(cursor.getString(cursor
						.getColumnIndex("c")));
				profile.setGender(cursor.getInt(cursor.getColumnIndex("k")));
				profile.setLogin(cursor.getString(cursor.getColumnIndex("n")));
				profile.setPassword(cursor.getString(cursor
						.getColumnIndex("h")));
				profile.setPostCode(cursor.getString(cursor
						.getColumnIndex("l")));
				profile.setRegion(cursor.getString(cursor.getColumnIndex("m")));
				profile.setSurName(cursor.getString(cursor
						.getColumnIndex("d")));
				// As in getActiveUser, the _id goes into the NcdYears field.
				profile.setNcdYears(cursor.getInt(cursor
						.getColumnIndex("_id")));
				profile.setUserToken(cursor.getString(cursor
						.getColumnIndex("b")));
				profile.setVrm(cursor.getString(cursor.getColumnIndex("g")));
				profile.setAddressLine1(cursor.getString(cursor
						.getColumnIndex("p")));
				profile.setAdnaPostThreshold(cursor.getInt(cursor
						.getColumnIndex("q")) == 1);
				profile.setLoyaltyNumber(cursor.getString(cursor
						.getColumnIndex("w")));
				profile.setCity(cursor.getString(cursor.getColumnIndex("v")));
				profile.setCounty(cursor.getString(cursor.getColumnIndex("u")));

				String age = cursor.getString(cursor.getColumnIndex("t"));

				profile.setAge(age != null ? Integer.valueOf(age) : null);

				profile.setMileage(cursor.getInt(cursor.getColumnIndex("s")));
				
				profile
				.setInvatationCode(cursor.getString(cursor
						.getColumnIndex("z")));
				
				profile.setDrivingScore(cursor.getInt(cursor
						.getColumnIndex("aa")));
				
				profile.setCarNumber(cursor.getString(cursor
						.getColumnIndex("ab")));
				
				profile.setCarModel(cursor.getString(cursor
						.getColumnIndex("ac")));
			}
		} finally {
			cursor.close();
		}

		return profile;
	}

	/** Check if Key-Value Entry already exists in SQLite Database 
	 * 
	 * @param mContext
	 * @param userId
	 * 		the userId
	 * 
	 * @param statKeyId
	 * 		the Key-Value key
	 * 
	 * @return {@code boolean} is Key-Value pair already saved to SQLite
	 * */
	private static boolean keyValueItemExists(Context mContext, long userId,
			int statKeyId) {

		String where = "a" + " = " + statKeyId + " AND " + "c" + " = "
				+ userId;

		UbiStatsProvider ubiStatsProvider = new UbiStatsProvider(mContext);

		Cursor cursor = ubiStatsProvider.query(UbiStatsProvider.getStatUri,
				StatsTable.columns, where, null, null);

		boolean exists = false;
		// Only the row count is used; the projected columns are never read.
		try {
			int count = cursor.getCount();

			if (count > 0) {
				exists = true;
			}
		} catch (Exception e) {
			exists = false;
		} finally {
			cursor.close();
		}

		return exists;
	}

	/** Retrieves a userId from the local SQLite database 
	 * 
	 * 
	 * @param token 
	 * 		the users token
	 * @param mContext  
	 * @return the userId corresponding to the token <br>
	 * 			<br>
	 * 			Return -1 if no user with the userToken exists in SQLite database
	 * */
	public static int getUserIdByToken(Context mContext, String token) {

		// Stays -1 when no row has this token; registerUser relies on that to choose insert over
		// update.
		int userId = -1;

		UserProvider userProvider = new UserProvider(mContext);

		String[] projection = { "_id" };
		String selection = "b" + " = ?";
		// String.valueOf on a null token yields the text "null", which is then matched literally
		// against column b.
		String[] selectionArgs = { String.valueOf(token) };

		Cursor cursor = userProvider.query(UserProvider.getUserUri, projection,
				selection, selectionArgs, null);

		try {
			if (cursor.moveToFirst()) {
				userId = cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} finally {
			cursor.close();
		}

		return userId;
	}

	/** Retrieves the currently activated users id from the local SQLite database 
	 * 
	 * @param mContext 
	 * @return the currently activated userId, -1 if none
	 * */
	public static int getActiveUserId(Context mContext) {

		// Logged on every call, including the -1 case.
		int activateUserId = readIntColumn(mContext,
				UserProvider.getActiveUserUri, "_id");

		String logMsg = "Activate user Id = " + activateUserId;
		ExternalLogger.d(mContext, logMsg);

		return activateUserId;
	}

	/** Flags ALL OTHER users as non-active in the SQLite database, 
	 * except the user identified by the userID parameter<br>
	 * 
	 * @param userId
	 * 		the userId which should remain untouched. 
	 * 		A userId long value greater then the current max will result in 
	 * 		{@code All} users being flagged as non active
	 * @param mContext  */
	public static void deactivateOtherUsers(Context mContext, long userId) {

		ContentValues values = new ContentValues();

		// TODO: get reference
		values.put("i", 0);

		UserProvider userProvider = new UserProvider(mContext);

		// The id is appended directly to the URI text, as in activateUser; the provider's handling
		// of that URI decides which rows change.
		String updateString = UserProvider.updateUsersUri.toString() + userId;
		userProvider.update(Uri.parse(updateString), values, null, null);

		String logMsg = "Deactive other users, except " + userId;
		ExternalLogger.d(mContext, logMsg);
	}

	/** Flags DriverProfile as active in the SQLite database,
	 * identified by the userID parameter,
	 *  */
	public static void activateUser(Context context, long userId) {
		// Sets only this user's flag and leaves other rows as they are, which is why registerUser
		// follows it with deactivateOtherUsers.
		ContentValues values = new ContentValues();

		// TODO: move to userProvider
		values.put("i", 1); // true

		UserProvider userProvider = new UserProvider(context);

		String updateString = UserProvider.updateUri.toString() + userId;

		userProvider.update(Uri.parse(updateString), values, null, null);
	}

}
