/* Stand-in for okdownload's breakpoint: g() the bytes done, f() the total. */
package com.liulishuo.okdownload.core.breakpoint;

public class BreakpointInfo {
    private final long offset;
    private final long total;

    public BreakpointInfo(long offset, long total) {
        this.offset = offset;
        this.total = total;
    }

    public long g() {
        return offset;
    }

    public long f() {
        return total;
    }
}
