/* Stand-in for okdownload's status lookup (served only as an aar): what the target and its partial file show. */
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

public class StatusUtil {

    public enum Status {
        PENDING,
        RUNNING,
        COMPLETED,
        IDLE,
        UNKNOWN,
    }

    public static Status getStatus(String url, String parentPath, String fileName) {
        // The url goes unused here; okdownload finds the task by it.
        if (new File(parentPath, fileName).isFile()) {
            return Status.COMPLETED;
        }
        return new File(parentPath, fileName + ".part").isFile() ? Status.RUNNING : Status.UNKNOWN;
    }

    /** The partial download's progress, or null without one; its total is not known here. */
    public static BreakpointInfo getCurrentInfo(String url, String parentPath, String fileName) {
        File part = new File(parentPath, fileName + ".part");
        return part.isFile() ? new BreakpointInfo(part.length(), 0) : null;
    }
}
