/*
 * Lenient parsers that return a default instead of throwing on bad input.
 */
package com.fennenex.tools;

public class ConvertUtils {

    public static int safeInt(String str){
        return safeInt(str, 0);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null and "12a" both give
     * defecto.
     */
    public static int safeInt(String str, int defecto){
        try {
            return Integer.parseInt(str);
        }
        catch (NumberFormatException e){
            return defecto;
        }
    }

    public static float safeFloat(String str){
        try {
            return Float.parseFloat(str);
        }
        catch (NumberFormatException | NullPointerException e){
            return 0.0F;
        }
    }

    public static boolean safeBoolean(String str){
        return safeBoolean(str, false);
    }
    public static boolean safeBoolean(String str, boolean defecto){
        try {
            return Boolean.parseBoolean(str);
        }
        catch (NumberFormatException e){
            return defecto;
        }
    }
}
