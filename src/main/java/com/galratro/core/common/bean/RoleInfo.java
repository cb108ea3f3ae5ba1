package com.galratro.core.common.bean;

/**
 * The game's role data handed to ZKChannelInterface.logReprot, which this channel does not report.
 */
public class RoleInfo {
}
