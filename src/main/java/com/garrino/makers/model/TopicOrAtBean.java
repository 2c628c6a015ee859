/*
 * Carries a name and id for either a topic or an at-mention; the constructor taking isHot marks
 * the entry as a topic, the two-argument one does not.
 */
package com.garrino.makers.model;

import java.io.Serializable;

public class TopicOrAtBean implements Serializable {
    public String name;
    public int isHot;
    public String id;
    public boolean isTopic;

    public TopicOrAtBean(String name, String id) {
        this.name = name;
        this.id = id;
        this.isTopic = false;
    }

    public TopicOrAtBean(String name, int isHot, String id) {
        this.name = name;
        this.isHot = isHot;
        this.id = id;
        this.isTopic = true;
    }
}
