/*
 * Base for managers tied to one NuManagerCenter: subclasses queue work through sendTask, which
 * adds the task to the center's shared TaskManager, and implement update to receive a task
 * together with its result type.
 */
package com.solvato.app.frame.managers;

import com.solvato.app.frame.command.SolvatoTask;
import com.solvato.app.frame.command.ResultType;
import com.solvato.app.frame.command.TaskManager;

public abstract class SolvatoManager
{
    protected final NuManagerCenter center;

    protected SolvatoManager(NuManagerCenter center)
    {
        this.center = center;
    }

    protected void sendTask(SolvatoTask solvatoTask)
    {
        TaskManager taskManager = center.getTaskManager();
        taskManager.addTask(solvatoTask);
    }

    public NuManagerCenter getCenter()
    {
        return center;
    }

    public abstract void update(SolvatoTask solvatoTask, ResultType resultType);
}
