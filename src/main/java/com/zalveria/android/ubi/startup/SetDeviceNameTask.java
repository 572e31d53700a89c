/*
 * Setup step that stores a nickname for the device. It uses the display name of the profile
 * contact when contacts may be read, otherwise the Bluetooth adapter name. The name is saved
 * through DeviceInfo.setNickName, and the task always reports ok, even after a query failure, so
 * setup never stops at this step.
 */
package com.zalveria.android.ubi.startup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.zalveria.android.ubi.device.DeviceInfo;
import com.zalveria.telematics.utilities.StringUtils;

class SetDeviceNameTask extends SetupTask {
  private Context context;
  private SetupListener listener;
  
  public SetDeviceNameTask(final Context context, final SetupListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * The profile contact query needs Ice Cream Sandwich or later and a granted READ_CONTACTS
   * permission; without either, the profile is never queried.
   */
  private boolean hasContactsPermission() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns null on devices without a Bluetooth adapter.
   */
  private String getBluetoothName() {
    String name = null;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter != null) {
      name = bluetoothAdapter.getName();
    }
    return name;
  }

  protected void notifyListener(TaskResult result) {
    listener.onTaskResult(this, result);
  }

  @SuppressLint("NewApi")
  protected TaskResult readDeviceName(Void... params)
  {
    String friendlyName = null;
    TaskResult result = null;

    if (hasContactsPermission()) {

      Cursor friendlyNameCursor = null;
    
      try {
        friendlyNameCursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, 
                                                                null, 
                                                                null, 
                                                                null, 
                                                                null);              

        // A name is taken only when the profile query yields exactly one row; if the query returns
        // null, the resulting exception is caught below and treated as a failure.
        if (friendlyNameCursor.moveToFirst() && friendlyNameCursor.getCount() == 1) {
          friendlyName = friendlyNameCursor.getString(friendlyNameCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        
      } catch (Exception ex) {
        // The error result only steers the Bluetooth fallback below and is replaced by ok before
        // returning.
        result = TaskResult.error();
        result.setException(ex);
      } finally {
        if (friendlyNameCursor != null) {
          friendlyNameCursor.close();
        }
      }
    }
    
    // Fall back to the Bluetooth adapter name
    if (result != null || StringUtils.isNullOrWhiteSpace(friendlyName)) {
      // Also reached when the permission is missing or the name is blank; the nickname can end up
      // null if there is no Bluetooth adapter either.
      friendlyName = getBluetoothName();
    }
    
    DeviceInfo.setNickName(context, friendlyName);
    result = TaskResult.ok();
    
    return result;
  }
  
  @SuppressLint("NewApi")
  @Override
  protected TaskResult doInBackground(Void... params) {
    return readDeviceName(params);
  }

  @Override
  public String getName() {
    return "SetDeviceName";
  }

  @Override
  protected void onPostExecute(TaskResult result) {
    notifyListener(result);
  }  
}
