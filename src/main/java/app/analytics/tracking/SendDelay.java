/*
 * Sleeps one second on the worker thread, then hands a SendTask to the sender's handler; that
 * SendTask posts the next SendDelay, closing the loop.
 */
package app.analytics.tracking;

import app.util.SafeRunnable;

public class SendDelay extends SafeRunnable {
    public final EventSender sender;

    public SendDelay(EventSender eventSender) {
        this.sender = eventSender;
    }

    @Override
    public void execute() throws InterruptedException {
        Thread.sleep(1000);
        sender.handler.post(new SendTask(this));

    }
}
