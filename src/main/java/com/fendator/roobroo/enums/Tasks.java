package com.fendator.roobroo.enums;

/**
 * Tasks run later by the TaskScheduler.
 */
public enum Tasks {
	AdapterTask, AudioClickEnable, VideoClickEnable, ChatMsgHide, TaskDismissPopUp
}
