/*
 * A one-callback listener, which ZKChannelAccountActionListener extends for the game's side.
 */
package com.zk.chameleon.channel;

/**
 * Told when the player's account is logged out by the channel.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
