// Stand-in for the MVP framework's presenter-to-view message (com.app.lib.mvp), written from this app's callers.
package com.app.lib.mvp;

public class Message {
    public int what;
    public Object obj;
    public String str;
    private final IView target;

    private Message(IView target) {
        this.target = target;
    }

    public static Message obtain(IView target) {
        return new Message(target);
    }

    public IView getTarget() {
        return target;
    }

    /** Hands this message to target.handleMessage, then clears its data (the target stays). */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        what = 0;
        obj = null;
        str = null;
    }

    /** Hands this message to target.handleMessage and keeps its data for a later send. */
    public void handleMessageToTargetUnrecycle() {
        target.handleMessage(this);
    }

    @Override
    public String toString() {
        return "Message{what=" + what + ", obj=" + obj + ", str=" + str + "}";
    }
}
