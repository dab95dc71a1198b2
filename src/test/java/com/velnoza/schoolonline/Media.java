package com.velnoza.schoolonline;

import com.google.gson.JsonArray;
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
 * so each video that the servers' replacement serves (the course wares, and the sample videos that
 * DetailActivity1 and DetailActivity2 play) is registered with its duration.
 */
final class Media {

    private Media() {
    }

    static void register(SchoolServer server) throws IOException {
        try (Reader in = new FileReader(SchoolServer.DEFAULT_DATA)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement course : data.getAsJsonArray("courses")) {
                add(course.getAsJsonObject().getAsJsonArray("courseWares"));
            }
            add(data.getAsJsonArray("sampleVideos"));
        }
    }

    private static void add(JsonArray videos) {
        for (JsonElement video : videos) {
            JsonObject v = video.getAsJsonObject();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.get("video_path").getAsString()),
                    new ShadowMediaPlayer.MediaInfo(v.get("durationMs").getAsInt(), 0));
        }
    }
}
