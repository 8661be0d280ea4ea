package com.zenmerix.dzsdk.net.core;

import com.google.gson.JsonObject;

/**
 * A message of one type with its data as text. build() gives the wire text
 * {"type": "...", "data": "..."}.
 */
public class EmitMessage extends AbsMsg {

    private String data = "";

    /** Set only for a message whose wire text was built elsewhere (MsgSender.sendMessage). */
    private final String builtText;

    public EmitMessage(EmitType type) {
        super(type);
        this.builtText = null;
    }

    private EmitMessage(String builtText) {
        super(null);
        this.builtText = builtText;
    }

    /**
     * A message that goes on the wire exactly as given.
     */
    static EmitMessage ofBuiltText(String text) {
        return new EmitMessage(text);
    }

    public void setData(String data) {
        // A null data is sent as "".
        this.data = data == null ? "" : data;
    }

    @Override
    public String build() {
        if (builtText != null) {
            return builtText;
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type.name());
        json.addProperty("data", data);
        return json.toString();
    }
}
