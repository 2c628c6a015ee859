/*
 * Response model extending BaseJson whose content reports a mission's id, name, fever value and
 * accomplish flag as ints and a string.
 */
package com.garrino.makers.json;

public class EveryDayCompleteJson extends BaseJson {


    public Content content;

    public class Content {

        public int isAccomplishMission;
        public String missionName;
        public int missionId;
        public int missionFever;

    }
}
