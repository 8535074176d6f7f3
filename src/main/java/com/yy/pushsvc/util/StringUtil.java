/*
 * Gathers string helpers: hex text to bytes, an IPv4 check, a DNS-based domain check, exception
 * text and reading a stream into a String. isDomain stores its first resolved address in the
 * static IpAddress, shared by every caller.
 */
package com.yy.pushsvc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static String IpAddress = "";
	/**
	 * Reads the accepted characters in pairs, high nibble then low, and skips anything that is not
	 * a letter or digit. For example, "a b3" gives the single byte 0xAB. The unpaired trailing 3
	 * is dropped, because len only advances after a low nibble.
	 */
	public static byte []hexStringConvert(byte []name)
	{
		byte []temp = new byte[name.length];
		
		int len = 0;
		byte []result;
		int n,b;
		boolean isHight = true;
		
		for(int i = 0;i < name.length;i++)
		{
			b = name[i];
			if (b >= '0' && b <= '9') {
				n = b - '0';
			}else if(b >= 'a' && b <= 'z')
			{
				n = b - 'a';
				n += 10;
			}else if(b >= 'A' && b <= 'Z')
			{
				n = b - 'A';
				n += 10;
			}else
			{
				continue;
			}
			
			if(isHight)
			{
				temp[len] = (byte) (n << 4);
				isHight = false;
			}else {
				temp[len] |= n & 0x0F;
				len++;
				isHight = true;
			}			
		}
		
		result = new byte[len];
		for(int i = 0;i < len;i++)
		{
			result[i] = temp[i];
		}
		return result;
	}
	
	private static String removeAll(String str) {
		String regEx = "\\s*|\t|\r|\n"; // 替换\r\n、换行符、制表符、空格
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		return matcher.replaceAll("");
	}
	
	public static boolean isIp(String str) {
		//去掉ip的空格回车换行tab
		str = removeAll(str);
		
		// 判断Ip地址的合法性,这里采用了正则表达式的方法来判断
		// return true,合法
		if (str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
			String s[] = str.split("\\.");
			if (Integer.parseInt(s[0]) <= 255)
				if (Integer.parseInt(s[1]) <= 255)
					if (Integer.parseInt(s[2]) <= 255)
						if (Integer.parseInt(s[3]) <= 255)
							return true;
		}
		
		return false;
	}
	/* 
	 * 判断一个字符串是否为网址
	 * */
	public static boolean isDomain(String domain) {
		// 如果IpAddress已经赋值，就表示获取过一次ip，直接返回true，不走下面的逻辑
		if (IpAddress.equals("")) {
			// After any lookup has stored an address, every later call returns true without
			// resolving, whatever the argument. A failed lookup leaves IpAddress empty, so the
			// next call resolves again. A non-IPv4 result is still stored, so later calls return
			// true.
			try {
				if (domain == null || domain.equals("")) {
					PushLog.inst().log("StringUtil.isDomain is not domain");
					return false;
				}
				
				InetAddress myAddr = InetAddress.getByName(domain);
				// 把查询到的网址IP赋值给IpAddress
				IpAddress = myAddr.getHostAddress();
				if (isIp(IpAddress)) {
					PushLog.inst().log(
							"StringUtil.isDomain " + "IpAddress:" + IpAddress
									+ " is ip");
					return true;
				} else {
					PushLog.inst().log(
							"StringUtil.isDomain " + "IpAddress:" + IpAddress
									+ " is not ip");
					return false;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			return true;
		}
		return false;
	}

	public static boolean isNullOrEmpty(String str) {
		return (str == null || str.equals("")) ? true : false;
	}
	public static String exception2String(Exception e) {
		if(e != null) {
			String retStr = e.toString();
			if(retStr != null) {
				return retStr;
			}
		}

		return "";
	}

	/** 数据流转字符串 */
	public static String inStream2String(InputStream inputStream) throws Exception {
		// Reads 1024 bytes at a time until end of stream, closes the stream, and decodes the bytes
		// with the platform default charset.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		inputStream.close();

		byte[] data = bout.toByteArray();
		bout.close();
		return new String(data);
	}
}
