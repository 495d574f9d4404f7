/*
 * Checks the two task kinds and the timer that drives them. The tests call execute with chosen
 * times instead of waiting on a clock, and each run records its time into the shared runs list.
 */
package com.dranolor.core.task;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TaskTest {

	private final List<Date> runs = new ArrayList<Date>();

	@Test
	public void cronTaskRunsInItsMinute() {
		DranolorCronTask task = new DranolorCronTask() {
			public void runEntity(Date runTime) {
				runs.add(runTime);
			}
		};
		assertFalse(task.setCronExpression(""));
		// Blank and out-of-range expressions, such as minute 61, are refused with false.
		assertFalse(task.setCronExpression("61 * * * *"));
		assertTrue(task.setCronExpression("* * * * *"));
		Date next = task.nextRunTime;
		// A minute before the next run time nothing happens; 30 s after it, the task runs once and
		// the next run moves one minute on.
		task.execute(new Date(next.getTime() - 60000));
		assertTrue(runs.isEmpty());
		task.execute(new Date(next.getTime() + 30000));
		assertEquals(1, runs.size());
		assertEquals(next.getTime() + 60000, task.nextRunTime.getTime());
	}

	@Test
	public void cycleTaskWaitsItsInterval() {
		DranolorCycleTask task = new DranolorCycleTask() {
			public void runEntity(Date runTime) {
				runs.add(runTime);
			}
		};
		// With interval 2, calls at 0, 60, 119, 120 and 150 s run only at 0 and 120. So the first
		// call runs at once, and the next run waits 120 s after the last one.
		task.setRunInterval(2);
		Date start = new Date();
		for (long seconds : new long[] { 0, 60, 119, 120, 150 })
			task.execute(new Date(start.getTime() + seconds * 1000));
		assertEquals(Arrays.asList(start, new Date(start.getTime() + 120000)), runs);
	}

	@Test
	public void timerRunsEveryTaskPastOneThatThrows() {
		DranolorCycleTask failing = new DranolorCycleTask() {
			public void runEntity(Date runTime) {
				throw new IllegalStateException("broken task");
			}
		};
		DranolorCycleTask counting = new DranolorCycleTask() {
			public void runEntity(Date runTime) {
				runs.add(runTime);
			}
		};
		DranolorTaskTimer timer = new DranolorTaskTimer();
		timer.setTaskList(Arrays.<DranolorTaskInterface>asList(failing, counting));
		// The timer task is run directly; the failing task's exception must not stop the counting
		// task that follows it.
		timer.getTimerTask().run();
		assertEquals(1, runs.size());
	}
}
