/*
 * Limits how many non-default-priority tasks run together. priority_M tasks start at once, while
 * others wait in a priority queue and are started while fewer than five tracked tasks are running.
 * Each task calls doNextTask when it finishes.
 */
package com.solvato.app.frame.command;

import android.os.AsyncTask;

import com.solvato.app.framework.bean.SolvatoBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

public class TaskManager {

	/*
	 * 是否有任务正在被执行
	 */
	private List<SolvatoTask> currTasks = new  ArrayList<SolvatoTask>();
	private Comparator<SolvatoTask> comparator = new Comparator<SolvatoTask>() {

		@Override
		public int compare(SolvatoTask lhs, SolvatoTask rhs) {
			return lhs.priority - rhs.priority;
		}
	};
	private Queue<SolvatoTask> queueTask = new PriorityQueue<SolvatoTask>(20, comparator);
	
	public void addTask(SolvatoTask task){
		task.setTaskManager(this);
		if(task.priority == SolvatoTask.priority_M){
			task.execute(new SolvatoBean[0]);
		}else{
			currTasks.add(task);
			queueTask.offer(task);
		}
		doNextTask();
	}
	
	public void doNextTask(){
		for (int i = 0; i < currTasks.size(); i++) {
			SolvatoTask t = currTasks.get(i);
			// only running tasks take a slot
			if(t.getStatus() != AsyncTask.Status.RUNNING){
				currTasks.remove(t);
				// Steps back so the element shifted into index i is not skipped.
				i--;
			}
		}
		// With 3 tasks still running, 2 queued tasks are started; priority_M tasks are never added
		// to currTasks, so they do not count.
		int canRunSize = 5 - currTasks.size();
		for (int i = canRunSize; i > 0; i--) {
			SolvatoTask task = queueTask.poll();
			if(task == null){
				break;
			}else{
				currTasks.add(task);
				task.execute(new SolvatoBean[0]);
			}
		}
	}
}
