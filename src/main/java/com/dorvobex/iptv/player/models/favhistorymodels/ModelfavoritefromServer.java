/*
 * Carries one synced entry, filled field by field through the nested Builder. Only the connection
 * id, stream id and stream type can be read back. String fields that are never set stay null, and
 * currentTime stays 0.
 */
package com.dorvobex.iptv.player.models.favhistorymodels;

/**
 * A favourite, history or default-play entry as the cloud sync service returns it.
 */
public class ModelfavoritefromServer {
    private String connectionId, streamId, streamType, seriesId, fav, fbname, friendlyname, pass, type, url, user;
    private long currentTime;

    public String getConnectionId() { return connectionId; }
    public String getStreamId() { return streamId; }
    public String getStreamType() { return streamType; }

    public static class Builder {
        /**
         * The builder fills this single instance in place and build returns it. A Builder is
         * therefore good for one model only: a with call after build changes the model already
         * handed out, and a second build returns the same object.
         */
        private final ModelfavoritefromServer model = new ModelfavoritefromServer();

        public Builder withConnectionId(String connectionId) { model.connectionId = connectionId; return this; }
        public Builder withCurrentTime(long currentTime) { model.currentTime = currentTime; return this; }
        public Builder withFav(String fav) { model.fav = fav; return this; }
        public Builder withFbname(String fbname) { model.fbname = fbname; return this; }
        public Builder withFriendlyname(String friendlyname) { model.friendlyname = friendlyname; return this; }
        public Builder withPass(String pass) { model.pass = pass; return this; }
        public Builder withStreamType(String streamType) { model.streamType = streamType; return this; }
        public Builder withStreamId(String streamId) { model.streamId = streamId; return this; }
        public Builder withSeriesId(String seriesId) { model.seriesId = seriesId; return this; }
        public Builder withType(String type) { model.type = type; return this; }
        public Builder withUrl(String url) { model.url = url; return this; }
        public Builder withUser(String user) { model.user = user; return this; }
        public ModelfavoritefromServer build() { return model; }
    }
}
