/*
 * Plain int response codes with no logic; each constant's name repeats its own value.
 */
package app.core;

/**
 * Response codes.
 */
public class ErrorCodes {
    /**
     * Codes are grouped by leading digit, 1xxx through 8xxx with no 3xxx entry, and numbers such
     * as 2004 are not defined here, so a new code must be checked against this list to stay
     * unique.
     */
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1002 = 1002;

    public static final int ERROR_2001 = 2001;
    public static final int ERROR_2002 = 2002;
    public static final int ERROR_2003 = 2003;
    public static final int ERROR_2005 = 2005;
    public static final int ERROR_2006 = 2006;
    public static final int ERROR_2007 = 2007;

    public static final int ERROR_4002 = 4002;
    public static final int ERROR_4003 = 4003;

    public static final int ERROR_5005 = 5005;

    public static final int ERROR_6100 = 6100;
    public static final int ERROR_6101 = 6101;
    public static final int ERROR_6102 = 6102;
    public static final int ERROR_6103 = 6103;
    public static final int ERROR_6900 = 6900;

    public static final int ERROR_7100 = 7100;
    public static final int ERROR_7200 = 7200;

    public static final int ERROR_8100 = 8100;
}
