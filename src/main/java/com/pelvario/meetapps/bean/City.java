/*
 * A city with its display name and its pinyin spelling, both kept as plain strings with no checks.
 */
package com.pelvario.meetapps.bean;

import java.io.Serializable;

/** A city of the city list. */
public class City implements Serializable {

    private String name;
    private String pinyin;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
}
