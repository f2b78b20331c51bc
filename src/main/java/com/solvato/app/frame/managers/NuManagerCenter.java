/*
 * Keeps one Application and lazily creates the helpers other code reaches through it: a task
 * queue, a configuration shared by all instances, and data, download and app managers that are
 * each handed this center so they can call back into it. Each getter creates its object on first
 * use and returns the same one afterwards, until release() clears some of them. The center also
 * owns a single toast and a single progress dialog, and replaces or updates them rather than
 * stacking new ones.
 */
package com.solvato.app.frame.managers;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.solvato.app.frame.command.TaskManager;

public class NuManagerCenter
{
    // 定义全局变量
    private TaskManager taskManager; // 线程管理器
    /**
     * Static, so every center shares one configuration; after release() sets it to null, the next
     * getConfig() call from any instance builds a fresh one.
     */
    private static NuConfig config; // 系统配置

    // 构造
    private Application app;

    /**
     * Calling getConfig() here means the shared configuration exists as soon as the first center
     * is constructed.
     */
    protected NuManagerCenter(Application app)
    {
        this.app = app;
        getConfig();
    }

    // 获取系统全局
    public Application getApplication()
    {
        return app;
    }

    // 获取系统线程管理器
    public TaskManager getTaskManager()
    {
        // Created on first request; later calls return the same queue, so tasks from all managers
        // go into one TaskManager.
        if (taskManager == null)
            taskManager = new TaskManager();
        return taskManager;
    }

    /**
     * 获取系统配置属性
     */
    public static NuConfig getConfig()
    {
        if (config == null)
        {
            config = new NuConfig();
        }
        return config;
    }

    // 图片数据管理
    private ImageDataManager imageDataManager;

    public ImageDataManager getImageDataManager()
    {
        if (imageDataManager == null)
        {
            // Passing this center lets the manager reach shared services such as the task queue
            // through it.
            imageDataManager = new ImageDataManager(this);
        }
        return imageDataManager;
    }

    // 图片提交数据管理
    private ImagePostDataManager imagePostDataManager;

    public ImagePostDataManager getImagePostDataManager()
    {
        if (imagePostDataManager == null)
        {
            imagePostDataManager = new ImagePostDataManager(this);
        }
        return imagePostDataManager;
    }

    // 下载管理
    private NewDownManager downManager;
    private AppManager appManager;

    public NewDownManager getDownManager()
    {
        if (downManager == null)
        {
            downManager = new NewDownManager(this);
        }
        return downManager;
    }

    public AppManager getAppManager()
    {
        if (appManager == null)
        {
            appManager = new AppManager(this);
        }
        return appManager;
    }

    // 消息提示
    private Toast popMsg;

    /**
     * 处理消息信息
     * 
     * @param msg
     * @param activity
     */
    public void handleMessage(String msg, Context activity)
    {
        // The toast is shown only when an Application was supplied, but it is built on the Context
        // passed in.
        if (null != app)
        {
            // Cancelling the previous toast first means rapid calls show only the newest message
            // instead of queueing each one.
            if (null != popMsg)
            {
                popMsg.cancel();
                popMsg = null;
            }
            popMsg = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            popMsg.show();
        }
    }

    // 进度对话框
    private ProgressDialog progress;

    public void showProgress(String message, Activity activity)
    {
        if (null == progress)
        { // 已有进度框时只更新文字
            Activity cache = null; // 用来寻找最外层的父Activity
            // With a null activity nothing is shown and progress stays null, so a later call can
            // still create the dialog.
            if (null != activity)
            {
                // Climbs getParent() while isChild() is true, so a dialog requested from an
                // embedded child activity attaches to the outermost activity's window.
                for (cache = activity; cache.isChild(); cache = cache.getParent())
                    ;
                try
                {
                    System.out.println(" " + message);
                    // 弹出进度框可能抛出异常，此处捕获
                    progress = ProgressDialog.show(cache, null, message,
                            false, true, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // While a dialog is already open, only its text changes and the activity argument is
            // ignored.
            progress.setMessage(message);
        }
    }

    /**
     * 关闭进度对话框
     */
    public void cancalProgress()
    {
        // Does nothing when no dialog is open, so calling it twice in a row is harmless.
        if (null != progress)
        {
            try
            {
                progress.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Cleared even if dismiss() threw, so the next showProgress() builds a new dialog
            // instead of updating a broken one.
            progress = null;
        }
    }

    /**
     * 释放配置及数据管理器
     */
    public void release()
    {
        // Clearing the static config affects every center; taskManager and appManager are kept,
        // and the cleared managers are rebuilt by their getters on next use.
        config = null;
        imageDataManager = null;
        imagePostDataManager = null;
        downManager = null;
    }
}
