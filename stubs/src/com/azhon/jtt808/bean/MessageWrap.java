// Stand-in for the JT/T 808 library (com.azhon.jtt808), written for this project.
// The EventBus event that carries a message id and its text.
package com.azhon.jtt808.bean;

public class MessageWrap {
    private final int id;
    private final String message;

    public MessageWrap(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageWrap{id=" + id + ", message='" + message + "'}";
    }
}
