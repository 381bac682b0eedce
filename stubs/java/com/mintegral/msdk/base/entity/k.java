/* Stand-in for the Mintegral SDK's install record (its internal name): package, state and time. */
package com.mintegral.msdk.base.entity;

public class k {
    private String packageName;
    private int state;
    private long time;

    public void a(int state) {
        this.state = state;
    }

    public void a(long time) {
        this.time = time;
    }

    public void a(String packageName) {
        this.packageName = packageName;
    }

    public String a() {
        return packageName;
    }

    public int b() {
        return state;
    }

    public long c() {
        return time;
    }
}
