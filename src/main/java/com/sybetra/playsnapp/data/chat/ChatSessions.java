/*
 * Session record with an id, a master string, a list of User slaves and an active flag; the getter
 * hands back the same list object it holds, so edits through it change this session.
 */
package com.sybetra.playsnapp.data.chat;

import com.sybetra.playsnapp.data.User;

import java.util.ArrayList;

/**
 * Fields are plain mutable state with no checks; a session built with the no-arg constructor has
 * null strings, a null slave list and active false.
 */
public class ChatSessions {
    private String chatSessionUUID;
    private String master;
    private ArrayList<User> slaves;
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

    public ArrayList<User> getSlaves() {
        return slaves;
    }

    public void setSlaves(ArrayList<User> slaves) {
        this.slaves = slaves;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
