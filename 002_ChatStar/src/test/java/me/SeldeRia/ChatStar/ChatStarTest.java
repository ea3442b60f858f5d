/*
 * Each test starts a local HTTP server on a free port that serves files under dir/www, and points
 * the JVM's HTTP proxy setting at it. Session.run hands that setting to the server process, so the
 * plug-in's plain HTTP requests land here whatever host they name. The checks cover printed lines
 * and config.yml, whose detections carry over between runs.
 */
package me.SeldeRia.ChatStar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Session.run;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.InfoServer;

// Drives 002's plug-in through the stand-in server, its info lines served by the info stand-in.
class ChatStarTest {
    static final String ALICE = "join Alice chatstar.chatstar chatstar.chatstarinfo chatstar.chatstartoggle "
            + "chatstar.blacklistreload";
    @TempDir
    File dir;
    Path data;
    HttpServer info;

    @BeforeEach
    void start() throws Exception {
        data = Files.createDirectories(dir.toPath().resolve("plugins/ChatStar"));
        Files.writeString(data.resolve("blacklist.txt"), "bad\n\nsh*t\n");
        info = InfoServer.start(new File(dir, "www"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Session.run reads these properties at each call, so a test may still repoint them before
        // running.
        System.setProperty("http.proxyPort", "" + info.getAddress().getPort());
    }

    @AfterEach
    void stop() {
        info.stop(0);
    }

    Path infoFile() throws Exception {
        Path folder = Files.createDirectories(dir.toPath().resolve("www/public/ChatStar"));
        // A proxied request carries the full URL and the info server maps only its path onto www,
        // so this file answers a request for /public/ChatStar/info2.0.txt.
        return Files.writeString(folder.resolve("info2.0.txt"), "Hallo\nWelt\n");
    }

    String config() throws Exception {
        return Files.readString(data.resolve("config.yml"));
    }

    @Test
    void enableForcesFlagPrintsInfoLinesAndDisables() throws Exception {
        infoFile();
        // Enable rewrites 'ja' to 'true' and keeps replace '#', as the check on config below
        // shows.
        Files.writeString(data.resolve("config.yml"), "Config:\n  isactive: 'ja'\n  replace: '#'\n");
        // Each fetched line gets the prefix and is framed by two prefixed blank lines on each
        // side; the single typed stop ends the run at once.
        assertEquals("[ChatStar] Blacklist loaded!\n[ChatStar] Plugin activated!\n[ChatStar] \n[ChatStar] \n"
                + "[ChatStar] Hallo\n[ChatStar] Welt\n[ChatStar] \n[ChatStar] \n[ChatStar] Plugin stopped!\n",
                run(dir, () -> null, "stop"));
        assertEquals("Config:\n  isactive: 'true'\n  replace: '#'\n", config());
    }

    @Test
    void chatIsFilteredAsTextAndRecordedFromRunToRunButNotForIgnored() throws Exception {
        Files.writeString(data.resolve("config.yml"), "Config:\n  replace: $\n");
        // Carl holds ChatStar.igrnore and passes unfiltered; Alice holds no permission yet is
        // filtered, each entry replaced whole by $.
        assertTrue(run(dir, () -> null, "join Alice", "join Carl ChatStar.igrnore", "chat Carl bad",
                "chat Alice So BAD, sh*t first").contains("<Carl> bad\n<Alice> so $, $ first\n"));
        run(dir, () -> null, "join Alice", "chat Alice bad", "chat Alice Good");
        // The count persists in config.yml, so the second run's bad becomes entry 2; entries keep
        // the words as typed, Good adds none, and Carl is listed with 0.
        assertTrue(config().endsWith("Detections:\n  Alice:\n    counts: '2'\n    '1': BAD,sh*t\n    '2': bad\n"
                + "  Carl:\n    counts: '0'\n"));
    }

    @Test
    void chatstarinfoSendsTheInfoLines() throws Exception {
        // Written after enable, the file is fetched by the command itself; its lines carry the
        // prefix with no space, unlike the enable-time ones.
        String out = run(dir, this::infoFile, ALICE, "cmd Alice chatstarinfo");
        assertTrue(out.contains("to Alice: [ChatStar]Hallo\nto Alice: [ChatStar]Welt\n"));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void silentInfoHostTimesOutAndOtherJobsWork() throws Exception {
        // This socket accepts connections but never answers, so with the proxy aimed at it the
        // request waits until it times out; the 60-second limit bounds the test.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + silent.getLocalPort());
            String out = run(dir, () -> null, ALICE, "cmd Alice chatstarinfo", "cmd Alice chatstar", "chat Alice bad");
            assertTrue(out.contains("SocketTimeoutException") && !out.contains("to Alice: [ChatStar]Hallo"));
            assertTrue(out.contains("Chatstar is a plugin, that filters out bad words from the global chat\n<Alice>     \n"));
        }
    }

    @Test
    void toggleStopsTheFilterInMemory() throws Exception {
        String out = run(dir, () -> null, ALICE, "cmd Alice chatstartoggle", "chat Alice bad",
                "cmd Alice chatstartoggle", "chat Alice bad");
        assertTrue(out.contains("to Alice: [ChatStar] ist nun nicht mehr aktiv!\n<Alice> bad\n"
                + "to Alice: [ChatStar] ist nun aktiv!\n<Alice>     \n"));
    }

    @Test
    void blacklistReloadReplacesTheListOrFailsWithoutFile() throws Exception {
        String out = run(dir, () -> Files.writeString(data.resolve("blacklist.txt"), "good\n"), ALICE,
                "cmd Alice blacklistreload", "chat Alice bad good");
        assertTrue(out.contains("to Alice: [ChatStar] Blacklist reloaded!\n<Alice> bad     \n"));
        Files.delete(data.resolve("blacklist.txt"));
        out = run(dir, () -> null, ALICE, "cmd Alice blacklistreload");
        assertTrue(out.contains("Error: ") && out.contains("to Alice: [ChatStar] Fehler!\n"));
    }

    @Test
    void usageWithoutPermissionWithArgumentsOrFromConsole() throws Exception {
        String out = run(dir, () -> null, ALICE, "join Bob", "cmd Bob chatstartoggle", "cmd Bob chatstar",
                "cmd Alice blacklistreload now", "console chatstartoggle");
        // Bob's /chatstar without permission printed nothing, since his toggle usage runs straight
        // into Alice's line.
        assertTrue(out.contains("to Bob: /chatstartoggle\nto Alice: /blacklistreload\nto console: /chatstartoggle\n"));
    }
}
