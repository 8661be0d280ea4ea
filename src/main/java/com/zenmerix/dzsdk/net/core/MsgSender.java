package com.zenmerix.dzsdk.net.core;

import com.zenmerix.dzsdk.net.WebSocketManager;

/**
 * Sends text over the current connection of WebSocketManager. As with WebSocketManager.send, text
 * given while the link is down is not kept; the link is opened and the caller sends again.
 */
public final class MsgSender {

    private static final MsgSender INSTANCE = new MsgSender();

    private MsgSender() {
    }

    public static MsgSender getInstance() {
        return INSTANCE;
    }

    /**
     * Sends text as it is: a message already built (EmitMessage.build()) or a core event of the
     * game. A null text is not sent.
     */
    public void sendMessage(String text) {
        if (text == null) {
            return;
        }
        WebSocketManager.getInstance().send(EmitMessage.ofBuiltText(text));
    }

    /**
     * Sends a core command of the game (type "command", the text as data).
     */
    public void sendCommand(String text) {
        EmitMessage message = new EmitMessage(AbsMsg.EmitType.command);
        message.setData(text);
        WebSocketManager.getInstance().send(message);
    }
}
