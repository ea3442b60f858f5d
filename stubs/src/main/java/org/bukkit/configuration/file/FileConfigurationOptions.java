// Stand-in for Bukkit's FileConfigurationOptions: only the members ChatStar calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private final FileConfiguration config;

    FileConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    // true: each path without a value takes its default; values already set stay.
    public FileConfigurationOptions copyDefaults(boolean value) {
        if (value) {
            config.copyDefaults();
        }
        return this;
    }
}
