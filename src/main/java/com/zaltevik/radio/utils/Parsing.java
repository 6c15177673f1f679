/*
 * Splits on a single character and keeps every empty field: "a,,b" gives a, empty, b; "a," gives
 * a, empty; "" gives one empty string; null gives an empty array. getInt and getFloat return the
 * default on null or bad text.
 */
package com.zaltevik.radio.utils;

import java.util.Vector;

public class Parsing {
	
	public static String[] split(final String toSplit, final char sep) {
		String[] res;
		if(toSplit==null) res=new String[] {};
		else {
			int next=-1;
			int previous =0;
			Vector<String> list = new Vector<String>();
			do{
				next = toSplit.indexOf(sep, next+1);
				if(previous==next) list.add("");
				else list.add(toSplit.substring(previous,next!=-1?next:toSplit.length()));
				previous=next+1;
			}while(previous!=0);
			res = new String[list.size()];
			list.toArray(res);
		}
		return res;
	}
	
	public static int getInt(String value, final int defaultValue) {
		try {
			return Integer.parseInt(value);
		}
		catch(final Throwable e) { return defaultValue; }
	}
	
	public static float getFloat(String value, final float defaultValue) {
		try {
			return Float.parseFloat(value);
		}
		catch(final Throwable e) { return defaultValue; }
	}
	
}
