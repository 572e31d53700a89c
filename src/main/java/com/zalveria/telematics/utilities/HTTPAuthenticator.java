/*
 * Holds a username and password pair and lets it pass between Android components as a Parcelable.
 */
package com.zalveria.telematics.utilities;

import android.os.Parcel;
import android.os.Parcelable;

public class HTTPAuthenticator implements Parcelable
{
	private String username;
	private String password;

	public HTTPAuthenticator(Parcel parcelIn)
	{
		// Fields are read in the same order writeToParcel writes them.
		readFromParcel(parcelIn);
	}

	public HTTPAuthenticator(final String username, final String password)
	{
		this.username = username;
		this.password = password;
	}

	public String getUserName()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		// Order matters: readFromParcel reads username first and then password, so both methods
		// must change together.
		out.writeString(username);
		out.writeString(password);
	}

	private void readFromParcel(final Parcel parcelIn)
	{
		username = parcelIn.readString();
		password = parcelIn.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<HTTPAuthenticator> CREATOR = new Parcelable.Creator<HTTPAuthenticator>()
	{
		public HTTPAuthenticator createFromParcel(Parcel in)
		{
			return new HTTPAuthenticator(in);
		}

		public HTTPAuthenticator[] newArray(int size)
		{
			return new HTTPAuthenticator[size];
		}
	};
}
