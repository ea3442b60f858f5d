/*
 * Each test runs the ChatStar plug-in in its own server process through Session.run, inside a
 * temporary folder, and checks the printed lines and the files left in plugins/ChatStar. Files the
 * plug-in reads at enable are written before run is called. Changes meant for after enable go into
 * the between callable. When the typed lines run out, the server disables the plug-in, so a run
 * ends with its stop message.
 */
package me.SeldeRia.ChatStar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Session.run;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives 001's plug-in through the stand-in server as a user does.
class ChatStarTest {
    /**
     * The server takes the words after the name as Alice's permissions, so she may use all three
     * commands; this line comes first so she exists for the later lines.
     */
    static final String ALICE = "join Alice chatstar.chatstar chatstar.chatstartoggle chatstar.blacklistreload";
    @TempDir
    File dir;
    Path data;

    @BeforeEach
    void blacklist() throws Exception {
        data = Files.createDirectories(dir.toPath().resolve("plugins/ChatStar"));
        Files.writeString(data.resolve("blacklist.txt"), "bad\n\nsh*t\n");
    }

    @Test
    void enableWritesDefaultsKeepsSetValuesAndDisables() throws Exception {
        Files.writeString(data.resolve("config.yml"), "Config:\n  isactive: 'false'\n");
        String out = run(dir, () -> null, ALICE, "chat Alice So BAD");
        assertEquals("[ChatStar] Blacklist loaded!\n[ChatStar] Plugin activated!\n<Alice> So BAD\n"
                + "[ChatStar] Plugin stopped!\n", out);
        // The preset 'false' survives enable and only replace is added, as four spaces; the chat
        // above passed unchanged, not even lowercased.
        assertEquals("Config:\n  isactive: 'false'\n  replace: '    '\n", Files.readString(data.resolve("config.yml")));
    }

    @Test
    void chatFilterLowercasesAndReplacesEntriesAsText() throws Exception {
        // Lowercasing gives "so bad, sh*t first", and bad and sh*t each become four spaces, so
        // "so" is followed by five spaces, a comma, six spaces and "first"; the asterisk is
        // matched as text and the empty entry blanks nothing.
        assertTrue(run(dir, () -> null, ALICE, "chat Alice So BAD, sh*t first").contains("<Alice> so     ,      first\n"));
    }

    @Test
    void chatstarTellsWhatItIs() throws Exception {
        assertTrue(run(dir, () -> null, ALICE, "cmd Alice chatstar").contains("to Alice: [ChatStar] Chatstar is a plugin"));
    }

    @Test
    void toggleStopsAndRestartsTheFilter() throws Exception {
        String out = run(dir, () -> null, ALICE, "cmd Alice chatstartoggle", "chat Alice bad",
                "cmd Alice chatstartoggle", "chat Alice bad");
        assertTrue(out.contains("to Alice: [ChatStar] ist nun nicht mehr aktiv!\n<Alice> bad\n"
                + "to Alice: [ChatStar] ist nun aktiv!\n<Alice>     \n"));
    }

    @Test
    void blacklistReloadReplacesTheList() throws Exception {
        // The list is rewritten after enable, so after the reload bad passes and good is blanked:
        // the old list is replaced, not extended.
        String out = run(dir, () -> Files.writeString(data.resolve("blacklist.txt"), "good\n"), ALICE,
                "cmd Alice blacklistreload", "chat Alice bad good");
        assertTrue(out.contains("to Alice: [ChatStar] Blacklist reloaded!\n<Alice> bad     \n"));
    }

    @Test
    void missingBlacklistStillEnablesAndReloadFails() throws Exception {
        Files.delete(data.resolve("blacklist.txt"));
        String out = run(dir, () -> null, ALICE, "cmd Alice blacklistreload");
        assertTrue(out.startsWith("Error: ") && out.contains("[ChatStar] Plugin activated!\n"));
        assertTrue(out.contains("to Alice: [ChatStar] Fehler!\n"));
    }

    @Test
    void usageWithoutPermissionWithArgumentsOrFromConsole() throws Exception {
        // Without permission, with an extra argument or from the console, onCommand returns false
        // and the server sends the usage line; Bob's chat is still filtered.
        String out = run(dir, () -> null, ALICE, "join Bob", "cmd Bob chatstartoggle", "cmd Bob blacklistreload",
                "cmd Alice chatstartoggle now", "console chatstartoggle", "chat Bob bad");
        assertTrue(out.contains("to Bob: /chatstartoggle\nto Bob: /blacklistreload\nto Alice: /chatstartoggle\n"
                + "to console: /chatstartoggle\n<Bob>     \n"));
    }
}
