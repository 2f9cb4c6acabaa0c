/*
 * Counts the ICE servers in the ServerInfo JSON stored under "ServerInfo" through one eagerly
 * created singleton.
 */
package com.drasato.gayvideochatfree.Async;

import com.drasato.gayvideochatfree.Model.ServerInfo;

import app.util.AppUtils;

/**
 * The NAT traversal (STUN / TURN) servers of the saved ServerInfo. A call waits one second per
 * server before its peer connection starts.
 */
public class NatHelper {

    private static final NatHelper instance = new NatHelper();

    public static NatHelper getInstance() {
        return instance;
    }

    /** 0 while no ServerInfo is saved. */
    public int getNatPortsSize() {
        // The JSON is parsed anew on every call, so the count follows the latest saved value. A
        // missing ICE list also gives 0.
        ServerInfo info = AppUtils.fromJson(AppUtils.getString("ServerInfo"), ServerInfo.class);
        return info == null || info.getIceServers() == null ? 0 : info.getIceServers().size();
    }
}
