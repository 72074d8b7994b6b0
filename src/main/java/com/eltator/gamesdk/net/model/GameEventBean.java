/*
 * Gson reply nested as data.eventInfo.address; any level may be null when the reply omits it. It
 * does not extend BaseDataV2, so no error code or request id is read from it.
 */
package com.eltator.gamesdk.net.model;

/**
 * A game event: the address it opens.
 */
public class GameEventBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private EventInfo eventInfo;

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public static class EventInfo {
            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}
