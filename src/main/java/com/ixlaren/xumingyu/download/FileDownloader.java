/*
 * Downloads one URL to a local file and reports progress to a Handler as Messages whose Bundle
 * holds totalLength and fileSize. download() reads the response in 10 KB chunks. Bodies under
 * 10000 bytes, or of unknown length, are gathered in memory and written by createFile once
 * complete, while larger ones stream straight to the file. A progress message follows each chunk,
 * and a totalLength of -1 signals failure.
 */
package com.ixlaren.xumingyu.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	public static int result_success = 1;
	public static int result_fail = 0;
	
	//要下载的文件的下载地址
	private String downloadURL;
	
	//文件下载后的本地存储路径
	private File saveFile;
	
	//文件大小
	private int fileSize = 0;
		
	//是否先缓存到内存
	private Boolean cache = false;
		
	private Handler handler;
	
	//构造器
	//@param downloadURL 要下载的文件的下载地址
	//@param saveFile 文件下载后的本地存储路径
	public FileDownloader(String downloadURL, File saveFile, Handler handler) {
		this.downloadURL = downloadURL;
		this.saveFile = saveFile;
		this.handler = handler;
		if(!saveFile.getParentFile().exists()) {
			saveFile.getParentFile().mkdirs();
		}
	}
	
	//开始下载文件
	public void download(){
		try {
			URL url = new URL(this.downloadURL);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			this.fileSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown, which is also under 10000,
			// so such bodies are buffered in memory too.
			if(this.fileSize < 10000) {
				cache = true;
			}
			
			conn.setConnectTimeout(5000);
			int length = -1;
			int totalLength = 0;
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024 * 10];
			OutputStream os;
			//如果文件小于10000字节，写入内存，否则写入硬盘
			if(cache) {
				os = new ByteArrayOutputStream();
			}else {
				os = new FileOutputStream(saveFile);
			}
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
				totalLength += length;
				// Reaching the reported size marks completion and writes the memory buffer to the
				// file; for a 5000-byte body this happens once the bytes read add up to 5000.
				if(totalLength == fileSize) {
					if(cache) {
						createFile(saveFile,((ByteArrayOutputStream)os).toByteArray());
					}
					Log.i("FileDownloader", "下载完成!");
				}
				sendProgress(totalLength, this.fileSize);
			}
			//没有文件大小时, 读完即下载完成
			if(this.fileSize < 0) {
				this.fileSize = totalLength;
				if(cache) {
					createFile(saveFile,((ByteArrayOutputStream)os).toByteArray());
				}
				sendProgress(totalLength, this.fileSize);
			}
			os.flush();
			os.close();
			is.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			sendProgress(-1, 0);
		}
	}
			
	//下载进度, totalLength == fileSize 时下载完成, -1 时失败
	private void sendProgress(int totalLength, int fileSize) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("totalLength", totalLength);
		b.putInt("fileSize", fileSize);
		msg.setData(b);
		handler.sendMessage(msg);
	}
			
	//创建文件
	//@param 需要创建的文件File对象
	//@param 文件，字节数组
	public void createFile(File file, byte[] fByte) throws IOException {
		FileOutputStream os = new FileOutputStream(file);
		os.write(fByte);
		os.flush();
		os.close();
	}
}
