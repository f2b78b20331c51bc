/*
 * States a task reports to its manager, which decides whether observers hear them.
 */
package com.solvato.app.frame.command;

public enum ResultType {
	SUCCESSED,FAILED,MESSAGE,PROCESS,PREPARE
//	SUCCESSED，任务执行成功，并获得到主线程中，可以进行界面的更新操作
	//	FAILED，任务执行失败
}
