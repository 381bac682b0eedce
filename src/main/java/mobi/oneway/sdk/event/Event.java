/*
 * Carries one response back to a numbered EventBatch, where the tag and batch id name the place
 * the reply goes and a sent flag lets it be answered at most once. Each send helper ends in
 * sendWithStatus, which looks up the batch by id and hands it the status, an optional error and
 * the arguments with the tag first. Parceling keeps the tag, the flag and the id, so a parceled
 * copy also remembers whether it was already sent.
 */
package mobi.oneway.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.oneway.sdk.common.utils.LogUtils;

public class Event implements Parcelable {

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private String tag;
    private int batchId;
    private boolean sent;

    public Event(String tag, int batchId) {
        this.tag = tag;
        this.batchId = batchId;
    }

    public Event(Parcel in) {
        this.tag = in.readString();
        this.sent = in.readByte() != 0;
        this.batchId = in.readInt();
    }

    /**
     * 状态为OK
     */
    public void sendOk(Object... extra) {
        sendWithStatus(Status.OK, null, extra);
    }

    /**
     * 状态为ERROR
     */
    public void sendError(Enum error, Object... extra) {
        sendWithStatus(Status.ERROR, error, extra);
    }

    /**
     * 多种状态
     */
    public void sendWithStatus(Status status, Enum error, Object... extra) {
        // A null or empty tag leaves nothing to answer, and an event already sent is ignored, so a
        // second call does nothing.
        if (sent || tag == null || tag.length() == 0)
            return;
        // The flag is set before the batch lookup, so even when the batch is gone the event counts
        // as sent and later calls are dropped.
        sent = true;
        List<Object> args = new ArrayList<>();
        args.addAll(Arrays.asList(extra));
        // The tag goes in front of the extras: sendOk("a", 1) on tag "t" sends ["t", "a", 1].
        args.add(0, tag);
        EventBatch batch = EventBatch.getById(batchId);
        if (batch == null) {
            LogUtils.error("Couldn't get batch with id: " + getBatchId());
            return;
        }
        batch.sendResponse(status, error, args.toArray());
    }

    public int getBatchId() {
        return batchId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 描述对象内容
     */
    @Override
    public int describeContents() {
        return 45678;
    }

    /**
     * 写入
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor: tag, then the sent byte, then the batch id.
        parcel.writeString(tag);
        parcel.writeByte((byte) (sent ? 1 : 0));
        parcel.writeInt(batchId);
    }
}
