/*
 * Builds a Windows shortcut to the startup script one directory above the working directory and
 * mirrors it on the desktop under a version-specific name. create makes the link only when the
 * script and production icon exist and no link is there yet, choosing the icon by application
 * environment; it then calls desktop. desktop scans desktop .lnk files that target this
 * installation's startup script, deletes those with any other name, and copies the link in if no
 * exactly named one remains.
 */
package com.sf.tdop.bulktransit.aio.util;

import com.sf.tdop.bulktransit.aio.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.filechooser.FileSystemView;

import mslinks.LinkInfo;
import mslinks.ShellLink;
import mslinks.ShellLinkException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShutcutUtils {

    private static final Logger logger = LoggerFactory.getLogger(ShutcutUtils.class);
    private static final String ICON_NAME = "../ic_launcher.ico";
    private static final String DEMO_ICON_NAME = "../ic_launcher_demo.ico";
    private static final String TEST_ICON_NAME = "../ic_launcher_demo.ico";
    private static final String SHUTCUT_NAME = "../bulktransit-aio-application.lnk";

    public static void create(String version) throws IOException {
        // An existing link is not rebuilt, so its icon keeps the environment it was created under.
        if (new File(ResourceUtils.STARTUP_SCRIPT).exists()
                && new File(ICON_NAME).exists()
                && !new File(SHUTCUT_NAME).exists()) {

            ShellLink shellLink = ShellLink.createLink(ResourceUtils.STARTUP_SCRIPT);
            shellLink.setWorkingDir(".");
            Environment environment = Environment.getApplicationEnvironment();
            if (environment == Environment.PRD) {
                shellLink.setIconLocation(ICON_NAME);
            } else if (environment == Environment.DEMO) {
                shellLink.setIconLocation(DEMO_ICON_NAME);
            } else {
                shellLink.setIconLocation(TEST_ICON_NAME);
            }

            shellLink.saveTo(SHUTCUT_NAME);
        }

        if (new File(SHUTCUT_NAME).exists()) {
            desktop(version);
        }
    }

    private static void desktop(String version) throws IOException {
        // The name always ends in "debug"; version "1.2.0" gives "ASCS 1.2.0 debug.lnk".
        final String shutcutName = String.format("ASCS %s %s.lnk", version, "debug");
        // On Windows the file-system view's home directory is the desktop.
        File desktop = FileSystemView.getFileSystemView().getHomeDirectory();
        // The scan is non-recursive and matches either extension case. Files that fail to parse or
        // have no LinkInfo are logged and skipped.
        List<File> shellLinks = FileUtils.listFiles(desktop, new String[] { "lnk", "LNK" }, false)
                .stream()
                .filter(f -> {
                    try {
                        ShellLink shellLink = new ShellLink(f);
                        LinkInfo linkInfo = shellLink.getLinkInfo();
                        if (linkInfo == null) {
                            logger.warn("No LinkInfo for {}", f.getName());
                            return false;
                        }
                        String shellLinkPath = linkInfo.getLocalBasePath();
                        // Exact string equality with the absolute script path, so a target that
                        // differs only in letter case does not count.
                        return new File(ResourceUtils.STARTUP_SCRIPT).getAbsolutePath().equals(shellLinkPath);
                    } catch (IOException | ShellLinkException e) {
                        logger.error(e.getMessage(), e);
                        return false;
                    }
                })
                .collect(Collectors.toList());

        shellLinks.stream().filter(f -> {
            logger.debug("Found lnk file {}", f.getName());
            // The test ignores case, so a link whose name differs only in case is kept here but
            // fails the exact check below and is then copied over.
            return !StringUtils.equalsIgnoreCase(f.getName(), shutcutName);
        }).forEach(f -> f.delete());

        if (!shellLinks.stream().anyMatch(f -> f.getName().equals(shutcutName))) {
            FileUtils.copyFile(
                    new File(SHUTCUT_NAME),
                    new File(desktop.getAbsolutePath() + "\\" + shutcutName));
        }
    }

}
