/*
 * Base for response models, giving each subclass a header object beside its own content.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.Header;

public class BaseJson {
    public Header header;



}
