package com.elsatia.TheSubstituteBride;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the book list, the JSON file shipped in the app's assets.
 */
public class Utils {

    /**
     * The whole file is decoded as UTF-8; a missing data.json throws IOException.
     */
    public static String ReadJsonFile(Context context) throws IOException {
        try (InputStream in = context.getAssets().open("data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
