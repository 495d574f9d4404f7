package com.dranolor.core.task;

import java.util.TimerTask;

/*
 * 用于任务加入Timer调度的接口
 * */
public interface DranolorTaskTimerInterface {
	
	/**
	 * Returns the TimerTask to schedule; DranolorTaskTimer returns itself.
	 */
	public TimerTask getTimerTask();

}
