package com.sybetra.playsnapp.data.chat;

import java.util.ArrayList;

/**
 * Request for a new group chat: the creating user and the UUIDs of the invited users.
 */
public class CreateChat {
    private String master;
    private ArrayList<String> slaves;

    public void setMaster(String master) {
        this.master = master;
    }

    public void setSlaves(ArrayList<String> slaves) {
        this.slaves = slaves;
    }
}
