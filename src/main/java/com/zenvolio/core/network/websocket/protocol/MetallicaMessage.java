/*
 * Nested Message holds a chat message's JSON body, set once in the constructor and returned
 * unchanged by getBodyJson.
 */
package com.zenvolio.core.network.websocket.protocol;

import org.json.JSONObject;

/**
 * Messages of the chat server.
 */
public class MetallicaMessage {

    public static class Message {
        private final JSONObject bodyJson;

        public Message(JSONObject bodyJson) {
            this.bodyJson = bodyJson;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }
    }
}
