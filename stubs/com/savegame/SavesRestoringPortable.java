// Replacement for the save-game restorer: copies the saved-game files that the app ships in its
// assets under savegame/ into the app's data folder, leaving files that are already there alone.
package com.savegame;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class SavesRestoringPortable {
    public static void DoSmth(Activity activity) {
        try {
            copy(activity.getAssets(), "savegame", new File(activity.getApplicationInfo().dataDir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(AssetManager assets, String path, File dir) throws IOException {
        String[] names = assets.list(path);
        for (String name : names == null ? new String[0] : names) {
            String asset = path + "/" + name;
            File target = new File(dir, name);
            String[] children = assets.list(asset);
            if (children != null && children.length > 0) {
                target.mkdirs();
                copy(assets, asset, target);
            } else if (!target.exists()) {
                try (InputStream in = assets.open(asset)) {
                    Files.copy(in, target.toPath());
                }
            }
        }
    }
}
