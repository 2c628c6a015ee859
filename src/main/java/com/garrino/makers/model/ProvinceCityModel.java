/*
 * Plain data holder pairing an id, a code and a name.
 */
package com.garrino.makers.model;

public class ProvinceCityModel {
    public String id;
    public String code;
    public String name;
}
