package com.garrino.makers.model;

/**
 * Holds one search keyword, null until set.
 */
public class HomeSearchModel {
    public String keyword;//String	关键字
}
