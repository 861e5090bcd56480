package com.fendator.roobroo.interfaces;

import com.fendator.roobroo.enums.Tasks;

/**
 * Runs a task the TaskScheduler hands back.
 */
public interface ITask {
	void doTask(Tasks task);
}
