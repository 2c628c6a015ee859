/*
 * Holds one name/value pair that BaseHttpTask.buildQuery encodes into a query string; pairs are
 * ordered and tested for equality by name first, then by value.
 */
package app.http;

import java.io.Serializable;

/**
 * HTTP请求参数类，提供请求参数相关属性的操作
 */
public class RequestParameter implements Serializable, Comparable {
    public String name;
    public String value;

    /**
     * 初始化对象
     *
     * @param name  参数名
     * @param value 参数值
     */
    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(Object obj) {
        RequestParameter ent = (RequestParameter) obj;
        // Both name and value must be non-null and obj must be a RequestParameter, or a
        // NullPointerException or ClassCastException follows; e.g. (a,2) sorts after (a,1) but
        // before (b,0).
        int res1 = name.compareTo(ent.name);
        if (res1 == 0) {
            int res2 = value.compareTo(ent.value);
            return res2;
        }
        return res1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof RequestParameter) {
            RequestParameter data = (RequestParameter) obj;
            // Equality matches compareTo returning 0; a null name or value on this object throws
            // NullPointerException.
            return name.equals(data.name) && value.equals(data.value);
        }

        return false;
    }

    /**
     * 设置参数名
     *
     * @param name 参数名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取参数名
     *
     * @return 参数名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置参数值
     *
     * @param value 参数值
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 获取参数值
     *
     * @return 参数值
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "RequestParameter{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
