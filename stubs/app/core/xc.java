/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis; its obfuscated classes live in app.core),
 * which cannot be had here: the metrics sender (obfuscated name xc(sender, cacheDir, maxCached,
 * retries), as the caller uses it). Sends in the background, trying retries more times; what still
 * fails is kept as a file in cacheDir (at most maxCached files) and sent before the next report.
 */
package app.core;

import com.yy.hiidostatis.inner.util.http.f;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class xc {
    private final f sender;
    private final File cacheDir;
    private final int maxCached;
    private final int retries;

    public xc(f sender, File cacheDir, int maxCached, int retries) {
        this.sender = sender;
        this.cacheDir = cacheDir;
        this.maxCached = maxCached;
        this.retries = retries;
    }

    /** Stand-in plumbing: sends body (form pairs) in the background. */
    public void send(String body) {
        f.background(() -> {
            sendCached();
            if (!trySend(body)) {
                keep(body);
            }
        });
    }

    private boolean trySend(String body) {
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (sender.send(body)) {
                return true;
            }
        }
        return false;
    }

    private void sendCached() {
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(".metrics"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            try {
                if (!sender.send(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
                    return;
                }
            } catch (IOException e) {
                // unreadable: dropped below
            }
            file.delete();
        }
    }

    private void keep(String body) {
        String[] kept = cacheDir.list((dir, name) -> name.endsWith(".metrics"));
        if (kept == null || kept.length >= maxCached) {
            return;
        }
        try {
            Files.write(new File(cacheDir, System.currentTimeMillis() + "-" + System.nanoTime() + ".metrics").toPath(),
                    body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the report is lost
        }
    }
}
