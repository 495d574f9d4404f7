/*
 * Scheduled task contract: the timer calls execute, which may call runEntity.
 */
package com.dranolor.core.task;

import java.util.Date;

public interface  DranolorTaskInterface {
	public void execute(Date runTime);
	
	public void runEntity(Date runTime);
	
}
