/*
 * An array adapter that defers changes instead of applying them at once. Add, remove and update
 * requests are appended to a FIFO queue under its lock, and each request resets the scheduler's
 * elapsed time when a scheduler exists. doTask, run with the TaskScheduler built in setActivity,
 * drains the queue into the backing list, sorts it by natural order and notifies the view. The
 * element type must be Comparable because the list is re-sorted after every drain.
 */
package com.fendator.roobroo.ui.listAdapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.fendator.roobroo.enums.Tasks;
import com.fendator.roobroo.interfaces.ITask;
import com.fendator.roobroo.util.TaskScheduler;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RbrArrayAdapter<T extends Comparable<T>> extends ArrayAdapter<T> implements ITask {

    /**
     * This is the same List object passed to the ArrayAdapter constructor, so changes made to it
     * here are what the rows show.
     */
    protected List<T> tObjectList = null;
    protected Activity parentActivity = null;
    private TaskScheduler taskScheduler = null;
    private LinkedList<Operation> operationList = null;
    /**
     * These are the operation codes stored in each queued Operation. doTask ignores any other
     * value.
     */
    private final byte ADD = 1;
    private final byte REMOVE = 0;
    private final byte UPDATE = 2;

    public RbrArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        // ArrayAdapter's own add and remove would notify by themselves. doTask edits the list
        // directly, so it calls notifyDataSetChanged itself.
        setNotifyOnChange(true);
        tObjectList = objects;
        operationList = new LinkedList<Operation>();
    }

    /**
     * queue a new object for adding
     *
     * @param newObject
     */
    protected void addObject(T newObject) {
        synchronized (operationList) {
            operationList.addLast(new Operation(ADD, newObject));
        }
        if (taskScheduler != null) {
            taskScheduler.resetElapsedTime();
        }
    }

    /**
     * notify update on object state
     *
     * @param tObject
     */
    protected void updateObject(T tObject) {
        synchronized (operationList) {
            operationList.addLast(new Operation(UPDATE, tObject));
        }

        if (taskScheduler != null) {
            taskScheduler.resetElapsedTime();
        }
    }

    /**
     * Set parent activity
     *
     * @param a
     */
    public void setActivity(Activity a) {
        parentActivity = a;
        if (parentActivity != null) {
            // The adapter itself is the task, with code AdapterTask. Passing null drops the
            // scheduler, so later enqueues no longer reset it.
            taskScheduler = new TaskScheduler(parentActivity, this, Tasks.AdapterTask, 200);
            taskScheduler.resetElapsedTime();
        } else {
            taskScheduler = null;
        }
    }

    /**
     * Get parent activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return parentActivity;
    }

    /**
     * add list of objects
     */
    protected boolean addList(List<T> list) {
        // Moves every element of the given list into the queue in order and leaves the caller's
        // list empty. For example, [a, b, c] becomes ADD a, ADD b, ADD c. The queue lock is taken
        // before the list lock.
        boolean status = false;

        synchronized (operationList) {
            synchronized (list) {
                for (int i = list.size(); i > 0; i--) {
                    operationList.addLast(new Operation(ADD, list.remove(0)));
                }
            }

            status = true;
        }

        if (taskScheduler != null) {
            taskScheduler.resetElapsedTime();
        }

        return status;
    }

    /**
     * remove object from data structures
     *
     * @param tempObject
     */
    protected void removeObject(T tempObject) {
        synchronized (operationList) {
            operationList.addLast(new Operation(REMOVE, tempObject));
        }
        if (taskScheduler != null) {
            taskScheduler.resetElapsedTime();
        }
    }

    private class Operation {

        public byte operationType = -1;
        public T tObject = null;

        public Operation(byte operationType, T tObject) {
            this.operationType = operationType;
            this.tObject = tObject;
        }
    }

    /**
     * The whole queue is drained under its lock, so enqueuing from another thread waits until the
     * drain ends. For example, a queue [ADD x, UPDATE y, REMOVE z] runs strictly in that order.
     * UPDATE finds the old entry with indexOf, which uses equals, and swaps in the new instance.
     */
    @Override
    public void doTask(Tasks taskCode) {
        synchronized (operationList) {
            while (operationList.size() > 0) {
                Operation opr = operationList.removeFirst();

                if (opr.operationType == ADD) {
                    // A failed add goes back to the end of the queue and is tried again in the
                    // same pass. A remove for an object not in the list is dropped.
                    if (tObjectList.add(opr.tObject) == false) {
                        operationList.addLast(opr);
                    }
                } else if (opr.operationType == REMOVE) {
                    tObjectList.remove(opr.tObject);
                } else if (opr.operationType == UPDATE) {
                    int location = tObjectList.indexOf(opr.tObject);
                    if (location != -1) {
                        tObjectList.set(location, opr.tObject);
                    }
                }
            }
        }
        // Sorting and notification happen outside the queue lock and run even when the queue was
        // empty. As a result, rows always appear in natural order, not insertion order.
        Collections.sort(tObjectList);
        notifyDataSetChanged();
    }

    /**
     * Holds this adapter's monitor, which is not the queue lock, while it empties the list and the
     * queue and forgets the activity.
     */
    @Override
    public void clear() {
        synchronized (this) {
            if (tObjectList != null) {
                tObjectList.clear();
            }
            parentActivity = null;
            if (operationList != null) {
                operationList.clear();
            }
        }
        super.clear();
    }
}
