/*
 * Wraps the stream given to writeTo in a CountingOutputStream, so writing the multipart body
 * reports a running byte total to the ProgressListener set at construction. Each writeTo call gets
 * a new counter starting at zero.
 */
package com.beldario.appid1190.helper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity which reports the progress of writing its content
 * to a listener
 * 
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) 
	{
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) 
	{
		super(mode);
		this.listener = listener;
	}

	public CustomMultipartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, ProgressListener listener) 
	{
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException
	{
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	/**
	 * This is a custom interface for multipart entity
	 * 
	 */
	public static interface ProgressListener {
		
		/**
		 * num is the total number of bytes written so far in the current writeTo, not the size of
		 * the latest write.
		 */
		void transferred(long num);

	}

	/**
	 * Output stream which counts written bytes and reports them to the listener
	 * 
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) 
		{
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException 
		{
			// Writing the array straight to out skips FilterOutputStream's per-byte loop, so each
			// byte is counted once, here.
			out.write(b, off, len);
			this.transferred += len;
			// Reports the cumulative total, not len: writes of 100 then 50 bytes report 100 then
			// 150.
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int b) throws IOException 
		{
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

}
