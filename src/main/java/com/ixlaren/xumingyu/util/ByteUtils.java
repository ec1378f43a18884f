package com.ixlaren.xumingyu.util;

import java.nio.charset.Charset;

/**
 *	把short、char、int、long、float、double、string这些类型的数据转换成一个字节数组和一个字节数组转换成short、char、int、long、float、double、string这些类型的数据
 */

public class ByteUtils {
	/**
	 * 把short数据类型转换成一个字节数组
	 * @param s
	 * @return 字节数组长度2字节
	 */
	public static byte[] getBytes (short s) {
		byte [] buf = new byte[2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte)(s & 0x00ff);
			s >>= 8;
		}
		return buf;		
	}
	
	/**
	 * 把char数据类型转换成一个字节数组
	 * @param c
	 * @return 字节数组长度2字节
	 */
	public static byte[] getBytes (char c) {
		byte [] buf = new byte[2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte)(c & 0x00ff);
			c >>= 8;
		}
		return buf;		
	}
	
	/**
	 * 把int数据类型转换成一个字节数组
	 * @param i
	 * @return 字节数组长度4字节
	 */
	public static byte[] getBytes (int i) {
		byte [] buf = new byte[4];
		for (int offset = 0; offset < buf.length; offset++) {
			// Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
			buf[offset] = (byte)(i & 0x000000ff);
			i >>= 8;
		}
		return buf;		
	}
	
	/**
	 * 把long数据类型转换成一个字节数组
	 * @param l
	 * @return 字节数组长度8字节
	 */
	public static byte[] getBytes (long l) {
		byte [] buf = new byte[8];
		for (int offset = 0; offset < buf.length; offset++) {
			buf[offset] = (byte)(l & 0x00000000000000ffL);
			l >>= 8;
		}
		return buf;		
	}
	
	/**
	 * 把float数据类型转换成一个字节数组
	 * @param f
	 * @return 字节数组长度4字节
	 */
	public static byte[] getBytes (float f) {
		int i = Float.floatToIntBits(f);
		return getBytes(i);		
	}
	
	/**
	 * 把double数据类型转换成一个字节数组
	 * @param d
	 * @return 字节数组长度8字节
	 */
	public static byte[] getBytes (double d) {
		long l = Double.doubleToLongBits(d);
		return getBytes(l);		
	}
	
	/**
	 * 把字符串转换成字节数组并返回字节数组
	 * @param str
	 * @param c 字符集名称
	 * @return 字节数组
	 */
	public static byte[] getBytes (String str, String c) {
		return str.getBytes(Charset.forName(c));		
	}
	
	/**
	 * 把字符串转换成字节数组并返回字节数组，默认使用GBK编码
	 * @param str
	 * @return 字节数组
	 */
	public static byte[] getBytes (String str) {
		// Without a charset name, GBK is used rather than the platform default.
		return getBytes (str, "GBK");
	}
	
	/**
	 * 把字节数组转换成short数据类型
	 * @param buf
	 * @return short数据类型
	 */
	public static short getShort (byte[] buf) {
		// Reads little-endian, matching getBytes(short): {0x34, 0x12} gives 0x1234. The masks drop
		// the sign extension of Java's signed bytes.
		return (short) ((buf[0] & 0xff) | (buf[1] << 8) & 0xff00);
	}
	
	/**
	 * 把字节数组转换成char数据类型
	 * @param buf
	 * @return char数据类型
	 */
	public static char getChar (byte[] buf) {
		return (char) ((buf[0] & 0xff) | (buf[1] << 8) & 0xff00);
	}
	
	/**
	 * 把字节数组转换成int数据类型
	 * @param buf
	 * @return int数据类型
	 */
	public static int getInt (byte[] buf) {
		// Inverse of getBytes(int); buf needs at least 4 bytes, and only the first 4 are read.
		return (buf[0] & 0xff) | (buf[1] << 8) & 0xff00 | (buf[2] << 16) & 0xff0000 | (buf[3] << 24) & 0xff000000;
	}
	
	/**
	 * 把字节数组转换成long数据类型
	 * @param buf
	 * @return long数据类型
	 */
	public static long getLong (byte[] buf) {
		// Each byte is widened to long before shifting; an int shift by 32 or more would use the
		// distance modulo 32 and put bytes in the wrong place.
		return (buf[0] & 0x00000000000000ffL) | ((long) buf[1] << 8) & 0x000000000000ff00L | ((long) buf[2] << 16) & 0x0000000000ff0000L | ((long) buf[3] << 24) & 0x00000000ff000000L | 
			   ((long) buf[4] << 32) & 0x000000ff00000000L | ((long) buf[5] << 40) & 0x0000ff0000000000L | ((long) buf[6] << 48) & 0x00ff000000000000L | ((long) buf[7] << 56) & 0xff00000000000000L;
	}
	
	/**
	 * 把字节数组转换成float数据类型
	 * @param buf
	 * @return float数据类型
	 */
	public static float getFloat (byte[] buf) {
		int i = getInt(buf);
		return Float.intBitsToFloat(i);
	}
	
	/**
	 * 把字节数组转换成double数据类型
	 * @param buf
	 * @return double数据类型
	 */
	public static double getDouble (byte[] buf) {
		long l = getLong(buf);
		System.out.println(l);
		return Double.longBitsToDouble(l);
	}
	
	/**
	 * 把字节数组转换成String数据类型
	 * @param buf
	 * @param c 字符集名称
	 * @return String数据类型
	 */
	public static String getString (byte[] buf, String c) {
		return new String(buf,Charset.forName(c));
	}
	
	/**
	 * 把字节数组转换成String数据类型，默认使用GBK编码
	 * @param buf
	 * @return String数据类型
	 */
	public static String getString (byte[] buf) {
		return getString(buf,"GBK");
	}

    /**bytes数组转int数组**/
    
    /** 
	 * 将byte[]转为int[] 
	 * @param b[]
	 * @param index:为0时按高位在前解析(bytesToInt)，否则按低位在前解析(bytesToInt2)
	 * @return int[]
	*/
	public static int[] bytes_To_IntArray(byte[] b,int index){
		// Trailing bytes that do not fill a whole int are dropped: 10 bytes give 2 ints.
		int[] iArray=new int[b.length/4];
		
		if(index==0){
			for(int i=0;i<iArray.length;i++){
				iArray[i]=bytesToInt(b, i*4);
			}
		}else{
			for(int i=0;i<iArray.length;i++){
				iArray[i]=bytesToInt2(b, i*4);
			}
		}
		return iArray;
	}
	
	/** 
	* byte数组中取int数值，本方法适用于(高位在前，低位在后)的顺序
	* @param b
	* @param offset:偏移量
	* @return int 
	*/
	public static int bytesToInt(byte[] b, int offset) {
	    int value= 0;
	    // Big-endian: {0x12, 0x34, 0x56, 0x78} gives 0x12345678, while bytesToInt2 on the same
	    // bytes gives 0x78563412.
	    value |= ((b[offset] & 0xFF) << 24);
	    value |= ((b[offset+1] & 0xFF) << 16);
	    value |= ((b[offset+2] & 0xFF) << 8);
	    value |= (b[offset+3] & 0xFF);
	    return value;
	}
	
	/** 
	* byte数组中取int数值，本方法适用于(低位在前，高位在后)的顺序
	* @param b
	* @param offset:偏移量
	* @return int 
	*/
	public static int bytesToInt2(byte[] b, int offset) {
	    int value= 0;
	    value |= (b[offset] & 0xFF);
	    value |= ((b[offset+1] & 0xFF) << 8);
	    value |= ((b[offset+2] & 0xFF) << 16);
	    value |= ((b[offset+3] & 0xFF) << 24);
	    return value;
	}
    
    /**
	 * 截取某一段的byte
	 */
	public static byte[] subBytes(byte[] src, int index,int length) {  
		 // A range running past the end is clipped: src of 10 bytes, index 8, length 5 returns 2
		 // bytes.
		 if((index+length)>src.length){
			 length=src.length-index;
		 }
		 byte[] substring = new byte[length];
		 for (int j = index; j < index+length; j++) {
		  substring[j-index] = src[j];
		 }
		 return substring;
	}
}
