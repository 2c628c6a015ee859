/*
 * Response model extending BaseJson whose content reports registration as the int isRegistered.
 */
package com.garrino.makers.json;

public class IsWxRegisteredJson extends BaseJson {


    public Content content;

    public class Content {

        public int isRegistered;
    }
}
