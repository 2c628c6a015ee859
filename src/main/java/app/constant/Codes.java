/*
 * Declares two public integer constants, with the values 1 and 2, and no other logic.
 */
package app.constant;

public class Codes {

    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;
}
