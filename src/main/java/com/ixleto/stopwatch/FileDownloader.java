package com.ixleto.stopwatch;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	public static File download( Context context, URL url, String path, String endwith, boolean toBytes ) {
		File file = new File(path + endwith);
		HttpURLConnection httpCon = null;
		int numRead = 0;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		try {
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setConnectTimeout( 10000 );
			httpCon.setInstanceFollowRedirects( true );
			httpCon.connect();
			if ( httpCon.getResponseCode() / 100 != 2 ) {
				return file;
			}
			int contentLength = httpCon.getContentLength();
			if ( contentLength < 0 ) {
				return file;
			}
			String fileNew = path + endwith + ".tmp";
			File dir = new File( path );
			if ( !dir.exists() ) {
				dir.mkdirs();
			}
			bis = new BufferedInputStream( httpCon.getInputStream() );

			bos = new BufferedOutputStream( new FileOutputStream( fileNew ) );
			// 创建一个新的输出流写入文件。
			int bufSize = 1024 * 10;
			// 设置数据缓冲
			byte[] buf = new byte[bufSize];
			// 同时缓存在内存
			if ( toBytes ) {
				baos = new ByteArrayOutputStream();
			}
			// 写入到文件（缓存）：
			while ( ( numRead = bis.read( buf, 0, bufSize ) ) != -1 ) {
				bos.write( buf, 0, numRead );
				if ( toBytes ) {
					baos.write( buf, 0, numRead );
				}
			}
			// 清空输出流
			bos.flush();
			if ( toBytes ) {
				baos.flush();
			}
			Utils.renameFile( path, endwith + ".tmp", endwith );

		} catch ( Exception e ) {
			file = null;
			Log.d( "FileDownloader", e.getMessage() );
		} finally {
			try {
				if ( null != bos ) bos.close();
			} catch ( Exception e ) {
				Log.d( "FileDownloader", e.getMessage() );
			}
			try {
				if ( null != baos ) baos.close();
			} catch ( Exception e ) {
				Log.d( "FileDownloader", e.getMessage() );
			}
			try {
				if ( null != bis ) bis.close();
			} catch ( Exception e ) {
				Log.d( "FileDownloader", e.getMessage() );
			}
			try {
				// 断开连接
				//
				// 调用disconnect()不一定是关闭Socket连接,
				// 如果keep-alive是连接共享,那么另一个连接请求过来时,那么就不会关闭Socket连接
				if ( null != httpCon ) httpCon.disconnect();
			} catch ( Exception e ) {
				Log.e( "FileDownloader", e.getMessage() );
			}
		}
		return file;
	}
}
