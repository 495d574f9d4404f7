/*
 * TimerTask that, on each run, hands one shared timestamp to every task in taskList, so the cron
 * and cycle tasks judge the same tick.
 */
package com.dranolor.core.task;

import com.dranolor.support.utils.DatetimeOpt;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DranolorTaskTimer extends TimerTask implements DranolorTaskTimerInterface, Serializable {
	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(DranolorTaskTimer.class);

	private List<DranolorTaskInterface> taskList;

	public void setTaskList(List<DranolorTaskInterface> taskList) {
		this.taskList = taskList;
	}

	public void run() {

	 
		Date runTime = DatetimeOpt.currentUtilDate();
		if (taskList != null && taskList.size() > 0) {
			for (DranolorTaskInterface task : taskList) {
				// Each task's exception is caught and logged so that one failing task does not
				// stop the rest of the list.
				try {
					task.execute(runTime);
				} catch (Exception e1) {
					log.error(e1.getMessage());
				}
			}
		}
	}

	public TimerTask getTimerTask() {
		return this;
	}
}
