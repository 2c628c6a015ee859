/*
 * Response model extending BaseJson whose content holds three fever ints: deductFever,
 * useableFever and everydayFever.
 */
package com.garrino.makers.json;

public class FeverJson extends BaseJson {

    public Content content;
    public class Content {

        public int deductFever;
        public int useableFever;
        public int everydayFever;

    }
}
