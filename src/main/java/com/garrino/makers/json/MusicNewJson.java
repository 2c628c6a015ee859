/*
 * Response model extending BaseJson whose content carries a single MusicModel.
 */
package com.garrino.makers.json;

import com.garrino.makers.model.MusicModel;

public class MusicNewJson extends BaseJson {


    public Content content;

    public class Content {

        public MusicModel music;

    }
}
