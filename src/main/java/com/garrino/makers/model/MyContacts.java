/*
 * Holds a contact's mobile and name strings, both null until assigned.
 */
package com.garrino.makers.model;

public class MyContacts {
    public String mobile;
    public String name;
}
