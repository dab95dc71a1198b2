package com.velnoza.schoolonline;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import schoolserver.SchoolServer;

/**
 * The host's part of playback: Robolectric's MediaPlayer plays only media it has been told about,
 * so each video that the servers' replacement serves is registered with its duration.
 */
final class Media {

    private Media() {
    }

    static void register(SchoolServer server) throws IOException {
        try (Reader in = new FileReader(SchoolServer.DEFAULT_DATA)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement course : data.getAsJsonArray("courses")) {
                for (JsonElement ware : course.getAsJsonObject().getAsJsonArray("courseWares")) {
                    JsonObject w = ware.getAsJsonObject();
                    add(w.get("video_path").getAsString(), w.get("durationMs").getAsInt());
                }
            }
        }
    }

    static void add(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}
