/*
 * Carries the outcome of an HTTP request: the response body stream, the status code and any
 * exception raised.
 */
package com.zalveria.telematics.utilities;

import java.io.IOException;
import java.io.InputStream;

public class HTTPRequestResult
{
	private InputStream stream;
	/**
	 * Stays 0 until setStatusCode is called.
	 */
	private int statusCode;
	private Exception exception;

	public InputStream getStream()
	{
		return stream;
	}

	public void setStream(final InputStream stream)
	{
		this.stream = stream;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(final Exception exception)
	{
		this.exception = exception;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(final int statusCode)
	{
		this.statusCode = statusCode;
	}

	public void closeStream()
	{
		if(stream != null)
		{
			try
			{
				stream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}

			// Clearing the field makes repeated calls do nothing and makes getStream return null
			// afterwards.
			stream = null;
		}
	}
}
