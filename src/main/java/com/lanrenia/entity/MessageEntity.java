/*
 * A message with a title, content and a long time value, read-only through getters.
 */
package com.lanrenia.entity;

public class MessageEntity {

    private String title;
    private String content;
    private long time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
