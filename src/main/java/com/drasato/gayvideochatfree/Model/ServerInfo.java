/*
 * Holds the signalling WebSocket address, the HTTP address that signalling posts go to, and the
 * ICE servers handed to peer connections. It is filled by setters and the whole object is
 * serialized, so the field names are the saved keys. getIceServers returns the list itself, so
 * changing that list changes this object.
 */
package com.drasato.gayvideochatfree.Model;

import org.webrtc.PeerConnection;

import java.util.LinkedList;

/**
 * The call signalling addresses and ICE servers; saved as JSON in the "ServerInfo" preference.
 */
public class ServerInfo {

    private String wsUrl;
    private String wsPostUrl;
    private LinkedList<PeerConnection.IceServer> iceServers;

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }

    public void setWsPostUrl(String wsPostUrl) {
        this.wsPostUrl = wsPostUrl;
    }

    public void setIceServers(LinkedList<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public String getWsPostUrl() {
        return wsPostUrl;
    }

    public LinkedList<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }
}
