package com.fendator.roobroo.util;

import android.app.Activity;
import android.util.Log;

import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.interfaces.IMessageHandler;

import java.util.LinkedList;

/**
 * <code>MessageProcessor</code> implements <code>Runnable</code> to process data
 * in UI thread. This class is responsible for creating pool of objects for
 * using in time of requirement. This class makes data processing and Message
 * Passing between worker thread and UI thread to synchronize. If worker thread
 * wants to wait for UI thread to process data, it makes synchronized call and
 * waits till UI thread to finish processing.
 *
 */
public class MessageProcessor implements Runnable {

    /**
     * Shared pool of idle processors, guarded by the class lock; an instance returns itself after
     * its message is handled.
     */
    private static LinkedList<MessageProcessor> messageProcessors = new LinkedList<MessageProcessor>();
    private IMessageHandler messageHandler = null;
    private Activity activity = null;
    private Message message = new Message();
    private Thread thread = null;
    private volatile boolean waiting = false;
    private volatile boolean nowait = false;

    private MessageProcessor() {
    }

    /**
     * This method used for getting instances of MessageProcessor. This methods
     * provide unused object from pool if available. Otherwise creates a new
     * object of MessageProcessor
     *
     * @param activity in which specified handleMessage should be called to
     * execute
     * @param messageHandler the object on which handleMessage call should be
     * made.
     * @return an unused object of <code>MessageProcessor</code>
     */
    public static synchronized MessageProcessor getMessageProcessor(Activity activity,
            IMessageHandler messageHandler) {
        MessageProcessor messageProcessor;
        if (messageProcessors.size() > 0) {
            messageProcessor = messageProcessors.remove();
        } else {
            messageProcessor = new MessageProcessor();
        }
        messageProcessor.activity = activity;
        messageProcessor.messageHandler = messageHandler;
        // Pooled instances keep the flags from their last use, so both are cleared before reuse.
        messageProcessor.waiting = false;
        messageProcessor.nowait = false;

        return messageProcessor;
    }

    /**
     * This method used to process Message synchronized. this method block the
     * caller until message is processed
     */
    public void processMessage() {
        // The caller's thread object serves as the monitor that run() notifies on the UI thread.
        // What is read after posting is taken first: run() may hand this instance to another
        // caller by then.
        Thread thread = this.thread = Thread.currentThread();
        boolean nowait = this.nowait;
        Activity activity = this.activity;
        // Cleared before posting so a pooled instance does not keep the activity.
        this.activity = null;
        activity.runOnUiThread(this);

        if (!nowait) {
            try {
                synchronized (thread) {
                    // run() may finish before this point. It then sets waiting to true, so the
                    // caller skips wait() and does not block with no notify coming.
                    if (!waiting) {
                        waiting = true;
                        thread.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method used to process Message unsynchronized. It does not block
     * caller.
     */
    public void postMessage() {
        // Must be set before posting so run() skips the notify and the caller returns at once.
        nowait = true;
        processMessage();
    }

    public void run() {
        try {
            messageHandler.handleMessage(this.message);
        } catch (NullPointerException nex) {
            Log.e("MessageProcessor", "Error Code : NullPointerException for Message Type " + this.message.type);
            nex.printStackTrace();
        }
        // The caller is woken even when the handler failed.
        boolean callerDone = nowait;
        if (!nowait) {
            synchronized (thread) {
                callerDone = waiting;
                if (waiting) {
                    thread.notify();
                }
                // Set even when nobody waits yet, so a caller arriving late sees it and does
                // not wait.
                waiting = true;
            }
        }
        // Back into the pool, under the pool's lock, once the caller no longer reads it (a caller
        // arriving late still reads waiting, so that instance is left out); the same Message
        // object goes with it for the next user.
        if (callerDone) {
            synchronized (MessageProcessor.class) {
                messageProcessors.add(this);
            }
        }
    }

    /**
     * This method used to get Message object to be processed.
     *
     * @return object of Message
     */
    public Message getMessage() {
        // The same Message is reused on every pooled use; fill it before calling processMessage.
        return this.message;
    }
}
