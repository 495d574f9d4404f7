/*
 * Base for tasks run on a cron schedule by a timer that calls execute each tick. setCronExpression
 * builds the schedule and the first nextRunTime. execute calls runEntity when
 * DatetimeOpt.equalOnMinute matches the tick with nextRunTime, then moves nextRunTime on.
 */
package com.dranolor.core.task;

import com.dranolor.support.utils.DatetimeOpt;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.scheduling.support.CronSequenceGenerator;

public abstract class DranolorCronTask implements DranolorTaskInterface {
	
	private String cronExpression = null;
	
	protected Date nextRunTime = null;
	
	private static final Log log = LogFactory.getLog(DranolorCronTask.class);

	private CronSequenceGenerator cron = null;
	
	public String getCronExpression() {
		return cronExpression;
	}
	
	public boolean setCronExpression(String cronExpression) {
		if( cronExpression ==null || "".equals(cronExpression))
			return false;
		if((this.cronExpression==null) || (!this.cronExpression.equals(cronExpression)) ){
			try {
				this.cron = new CronSequenceGenerator("0 "+cronExpression,
						TimeZone.getDefault());
				this.nextRunTime = cron.next(DatetimeOpt.currentUtilDate());
				this.cronExpression = cronExpression;
			} catch (IllegalArgumentException e) {
				log.error(e.getMessage());
				return false;
			}
		}
		return true;
	}
	
	public void execute(Date runTime) {
		boolean firstTime = (this.cronExpression == null);
		// With no expression set, the task runs on every tick, then logs and returns below.
		if(firstTime){
			try {
				this.runEntity(runTime);
			} catch (Exception e1) { 
				log.error(e1.getMessage());
			}			
		}
		if( this.cron == null){
			log.error("定时任务没有设置定时表达式，这个任务会一直运行，请检查程序。");
			return ;
		}
		if(firstTime){
			this.nextRunTime = cron.next(runTime);
		}else 
		if (DatetimeOpt.equalOnMinute(runTime, this.nextRunTime)) {
			try {
				this.runEntity(runTime);
			} catch (Exception e1) { 
				log.error(e1.getMessage());
			}
			this.nextRunTime = cron.next(runTime);
		} else if( this.nextRunTime == null || this.nextRunTime.before(runTime) ){
			this.nextRunTime = cron.next(runTime);
		}
	}
}
