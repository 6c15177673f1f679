/*
 * Converts a value holding a String to a number, returning 0 on any failure: ToInt("42") gives 42,
 * while an Integer object, null or "4x" gives 0, because the cast or the parse throws and the
 * exception is swallowed.
 */
package com.zaltevik.radio.utils;

public class GConvert {
    
    public static int ToInt( Object objValue ) {
        int Value = 0;
        try {
            Value = Integer.parseInt((String)objValue);
        } catch( Exception e ) {
        }
        return Value;
    }
    public static long ToInt64( Object objValue ) {
        long Value = 0;
        try {
            Value = Long.parseLong((String)objValue);
        } catch( Exception e ) {
        }
        return Value;
    }
    public static double ToDouble( Object objValue ) {
        double Value = 0;
        try {
            Value = Double.parseDouble((String)objValue);
        } catch( Exception e ) {
        }
        return Value;
    }
    public static float ToFloat( Object objValue ) {
        float Value = 0;
        try {
            Value = Float.parseFloat((String)objValue);
        } catch( Exception e ) {
        }
        return Value;
    }
    
}
