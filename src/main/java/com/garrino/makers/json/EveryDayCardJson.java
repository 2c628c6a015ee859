/*
 * Response model extending BaseJson whose content holds a dayFever block, an isAccomplishMission
 * int, the user's info, numFever and a list of EveryDayMissBean entries.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.model.UserInfo;

import java.util.List;

public class EveryDayCardJson extends BaseJson{


    public Content content;

    public class Content {

        public DayFeverBean dayFever;
        public int isAccomplishMission;
        public UserInfo userInfo;
        public int numFever;
        public List<EveryDayMissBean> everyDayMissionList;

        /**
         * Holds five int values, one for each of the suffixes 1, 3, 7, 15 and 21.
         */
        public class DayFeverBean {

            public int dayFever1;
            public int dayFever3;
            public int dayFever7;
            public int dayFever15;
            public int dayFever21;
        }

    }
}
