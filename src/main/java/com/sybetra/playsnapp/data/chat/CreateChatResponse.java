/*
 * Same shape as ChatSessions, but slaves arrive as plain strings, not User objects, so a caller
 * needing users must map them.
 */
package com.sybetra.playsnapp.data.chat;

import java.util.ArrayList;

/**
 * No validation is done; anything left unset stays null or false, and getSlaves returns the stored
 * list itself, not a copy.
 */
public class CreateChatResponse {
    private String chatSessionUUID;
    private String master;
    private ArrayList<String> slaves;
    private boolean active;

    public String getChatSessionUUID() {
        return chatSessionUUID;
    }

    public void setChatSessionUUID(String chatSessionUUID) {
        this.chatSessionUUID = chatSessionUUID;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public ArrayList<String> getSlaves() {
        return slaves;
    }

    public void setSlaves(ArrayList<String> slaves) {
        this.slaves = slaves;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
