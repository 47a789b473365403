/*
 * Copies class-path resources out to files of the same name in the working directory, and reads or
 * rewrites the spring.profiles.active value of application.properties. coverFiles writes a fixed
 * set of scripts and config files. coverApplicationProperties takes the bundled
 * application.properties, substitutes a profile and overwrites the local copy. By default it keeps
 * the profile found in the local file before that file is replaced. Existing files are
 * overwritten.
 */
package com.sf.tdop.bulktransit.aio.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;

public class ResourceUtils {
    public static final String UPDATE_SCRIPT = "update.bat";
    public static final String STARTUP_SCRIPT = "startup.bat";
    public static final String RESTART_SCRIPT = "restart.bat";
    public static final String ADD_PRINTER_SCRIPT = "add-printer.bat";
    public static final String DELETE_PRINTER_SCRIPT = "delete-printer.bat";

    private static final String APPLICATION_PROPERTIES = "application.properties";
    /**
     * Each name serves as both resource name and relative output path. application.properties is
     * left out because its profile line is edited rather than copied.
     */
    private static final String[] NEED_COVERED_RESOURCES = new String[] { RESTART_SCRIPT, "derby.properties", ADD_PRINTER_SCRIPT, DELETE_PRINTER_SCRIPT };
    /**
     * For "spring.profiles.active = test", group 1 is "spring.profiles.active = " and group 2 is
     * "test". Group 2 takes only lowercase letters, so values with digits, dashes or capitals
     * match only their leading lowercase letters.
     */
    private static final Pattern PROFILES_ACTIVE_PATTERN = Pattern.compile("(spring\\.profiles\\.active *= *)([a-z]+)");

    public static void toFile(String resourceName) throws IOException {
        toFile(resourceName, resourceName);
    }

    public static void toFile(String resourceName, String filePath) throws IOException {
        // Parent directories are created as needed, and a missing resource raises IOException.
        FileUtils.writeByteArrayToFile(
                new File(filePath),
                IOUtils.resourceToByteArray(resourceName, ResourceUtils.class.getClassLoader()));
    }

    public static String toString(String resourceName) throws IOException {
        return IOUtils.resourceToString(resourceName, StandardCharsets.UTF_8, ResourceUtils.class.getClassLoader());
    }

    public static void coverFiles() throws IOException {
        for (String resourceName : NEED_COVERED_RESOURCES) {
            toFile(resourceName);
        }
    }

    public static void coverApplicationProperties() throws IOException {
        // Reads the local profile before the file is overwritten, so that value carries over into
        // the bundled text.
        coverApplicationProperties(getLocalProfilesActive());
    }

    public static void coverApplicationProperties(String profilesActive) throws IOException {
        String resourceApplicationProperties = ResourceUtils.toString(ResourceUtils.APPLICATION_PROPERTIES);
        // A blank profile, such as the "" returned when there is no local file or no match, leaves
        // the bundled profile unchanged.
        if (StringUtils.isNotBlank(profilesActive)) {
            // replacePattern compiles with DOTALL and replaces every match; "$1" keeps the key and
            // spacing in front of the new value.
            resourceApplicationProperties = RegExUtils.replacePattern(
                    resourceApplicationProperties,
                    PROFILES_ACTIVE_PATTERN.toString(),
                    "$1" + profilesActive);
        }
        FileUtils.write(new File(ResourceUtils.APPLICATION_PROPERTIES), resourceApplicationProperties, StandardCharsets.UTF_8);
    }

    private static String getLocalProfilesActive() throws IOException {
        File localApplicationPropertiesFile = new File(ResourceUtils.APPLICATION_PROPERTIES);
        if (localApplicationPropertiesFile.exists()) {
            String text = FileUtils.readFileToString(localApplicationPropertiesFile, StandardCharsets.UTF_8);
            Matcher matcher = PROFILES_ACTIVE_PATTERN.matcher(text);
            if (matcher.find()) {
                return matcher.group(2).trim();
            }
        }
        return "";
    }

    public static String getResourceProfilesActive() throws IOException {
        String resourceApplicationProperties = ResourceUtils.toString(ResourceUtils.APPLICATION_PROPERTIES);
        Matcher matcher = PROFILES_ACTIVE_PATTERN.matcher(resourceApplicationProperties);
        // Only the first match counts, as in getLocalProfilesActive, but it is read from the
        // bundled copy rather than the local file.
        if (matcher.find()) {
            return matcher.group(2).trim();
        }
        return "";
    }
}
