/*
 * Data holder whose equality compares only the string id, falling back to identity for objects of
 * other types.
 */
package com.garrino.makers.model;

/**
 * Description : 扫描历史标签类
 */

public class ScanBean {
    public String id;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScanBean) {
            ScanBean otherObj = (ScanBean) obj;
            return id.equals(otherObj.id);
        }
        return super.equals(obj);
    }
}
