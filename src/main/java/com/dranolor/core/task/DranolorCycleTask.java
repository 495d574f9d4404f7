/*
 * Base for tasks run at most once per interval: the first tick always runs, and later ticks run
 * only after runInterval has passed.
 */
package com.dranolor.core.task;

import java.util.Date;

public abstract class DranolorCycleTask implements DranolorTaskInterface {
	
	protected Date lastRunTime;
	
	protected long runInterval = 60000;//默认1分钟执行一次
	
	// 参数单位为分钟
	public void setRunInterval(long interval){
		// For example, 5 gives 300000 ms.
		runInterval = interval * 60000;
	}
	
	public void execute(Date runTime) {
		if( this.lastRunTime == null || runTime.getTime() >= lastRunTime.getTime() + runInterval ){
			this.lastRunTime = runTime;
			this.runEntity(runTime);			
		}
	}
}
