/*
 * Tracks submitted tasks in a list and runs each one on a thread pool that is created on first
 * use. executorTask makes itself the task's manager, skips the call if a task with the same tag is
 * still running, and otherwise replaces that task. Tasks call taskExecuteOver when they end to
 * drop out of the list. release clears the list but leaves the pool and its threads alive.
 */
package com.sybenix.video.device.engine.task;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基本任务管理者
 */
public class BaseObtainFrameTaskManager<T extends AbstractObtainFrameTask<T>> {

    public ExecutorService mExecutor;

    public static final String TAG = BaseObtainFrameTaskManager.class.getSimpleName();

    private static final int DEFAULT_MAX_TASK_SIZE = 3;
    private int mMaxSize = DEFAULT_MAX_TASK_SIZE;

    public CopyOnWriteArrayList<T> mRunningTaskList = new CopyOnWriteArrayList<>();

    public void setMaxSize(int maxSize){
        mMaxSize = maxSize;
    }

    public synchronized void executorTask(T task){
        task.setTaskManager(this);
        if(mRunningTaskList == null) {
            mRunningTaskList = new CopyOnWriteArrayList<>();
        }

        // contains and indexOf rely on the tag-based equals, so a running task with the same tag
        // turns this call into a no-op, while a finished one is swapped for the new instance.
        if(mRunningTaskList.contains(task)){
            int index = mRunningTaskList.indexOf(task);
            T oldTask = mRunningTaskList.get(index);
            if(oldTask.isRunning()) return;
            mRunningTaskList.remove(index);
            mRunningTaskList.add(task);
        }else{
            mRunningTaskList.add(task);
        }

        if(mExecutor == null) {
            // Uses 5 core and 8 maximum threads with room for 10 waiting tasks; once 8 threads are
            // busy and 10 tasks wait, the oldest waiting task is discarded to admit the new one.
            mExecutor = new ThreadPoolExecutor(5, 8, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        mExecutor.execute(task);
    }

    public boolean taskExecuteOver(T task){
        // Returns false when the task was not in the list, for example on a second call.
        return mRunningTaskList != null ? mRunningTaskList.remove(task) : false;
    }

    public void release(){
        if(mRunningTaskList != null) mRunningTaskList.clear();
    }
}
