/*
 * Generic holder of a Header and a content value of type T; T is erased at runtime, so the
 * content's actual type goes unchecked.
 */
package com.garrino.makers.model;

public class BaseModel<T> {

    public Header header;
    public T content;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
