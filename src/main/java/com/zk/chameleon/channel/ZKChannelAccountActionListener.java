package com.zk.chameleon.channel;

/**
 * The game's account listener, handed to ZKChannelInterface.login.
 */
public interface ZKChannelAccountActionListener extends IAccountActionListener {
}
