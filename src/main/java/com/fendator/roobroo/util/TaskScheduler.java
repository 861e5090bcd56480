/*
 * Runs a task once after a delay on a background thread, and resetElapsedTime restarts the
 * countdown, so resets before expiry postpone one run. The thread sleeps in 20 ms steps, adding to
 * elapsedTime until it reaches delayTime. The task then runs on the UI thread through a pooled
 * MessageProcessor, which blocks until handleMessage returns, or on the scheduler thread directly
 * when no activity was given. A reset after the thread stops starts a new thread.
 */
package com.fendator.roobroo.util;

import android.app.Activity;

import com.fendator.roobroo.commons.Message;
import com.fendator.roobroo.enums.Tasks;
import com.fendator.roobroo.interfaces.IMessageHandler;
import com.fendator.roobroo.interfaces.ITask;

public class TaskScheduler implements Runnable, IMessageHandler {

    private Thread thread = new Thread(this);
    /**
     * In milliseconds; for example, 100 takes five 20 ms steps before the task runs.
     */
    private int delayTime = 100;
    private volatile int elapsedTime = 0;
    private ITask task = null;
    private Activity activityRef = null;
    private Tasks taskCode = null;
    private boolean running = false;

    public TaskScheduler(Activity activity, ITask task, Tasks taskCode, int delayTime) {
        this.task = task;
        this.taskCode = taskCode;
        this.delayTime = delayTime;
        this.activityRef = activity;
        this.running = true;
        thread.start();
    }

    public TaskScheduler(ITask task, Tasks taskCode, int delayTime) {
        this.task = task;
        this.taskCode = taskCode;
        this.delayTime = delayTime;
        this.activityRef = null;
        this.running = true;
        thread.start();
    }

    @Override
    public void finalize() {
        task = null;
        this.activityRef = null;
        thread = null;
    }

    /**
     * This method will make task to execute in specified delayed time.
     *
     */
    public void resetElapsedTime() {


        // Shares the lock with run's stop check, so a reset either restarts a stopped thread or is
        // seen by the running one.
        synchronized (this) {
            this.elapsedTime = 0;
            if (!running) {
                thread = new Thread(this);
                this.running = true;
                thread.start();
            }
        }



    }

    public void run() {



        boolean completed = false;
        while (true) {

            if (this.elapsedTime < this.delayTime) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Under the lock, so a reset made meanwhile is not overwritten.
                synchronized (this) {
                    this.elapsedTime += 20;
                }
            } else {

                if (activityRef != null) {
                    MessageProcessor messageProcessor = MessageProcessor.getMessageProcessor(activityRef, this);
                    messageProcessor.processMessage();
                } else {
                    task.doTask(taskCode);
                }

                synchronized (this) {
                    // If a reset happened while the task ran, elapsedTime is below delayTime, so
                    // the loop counts down and runs the task again.
                    if (this.elapsedTime >= this.delayTime) {
                        this.running = false;
                        completed = true;
                    }
                }

                if (completed) {
                    break;
                }

            }

        }


    }

    /**
     * Called on the UI thread by MessageProcessor.run.
     */
    public void handleMessage(Message message) {
        task.doTask(taskCode);
    }
}
