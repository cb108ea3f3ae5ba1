package com.zk.chameleon.channel;

/**
 * The kind of game data handed to ZKChannelInterface.uploadInformation, which this channel does
 * not upload.
 */
public class InfomationType {
}
