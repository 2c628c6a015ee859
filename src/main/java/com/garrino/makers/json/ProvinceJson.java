/*
 * Response model extending BaseJson whose content holds two ProvinceCityModel lists, provincelist
 * and citycountylist.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.ProvinceCityModel;

import java.util.List;

public class ProvinceJson extends BaseJson {


    public Content content;

    public class Content {
        public List<ProvinceCityModel> citycountylist;
        public List<ProvinceCityModel> provincelist;
    }
}
