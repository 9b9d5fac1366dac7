/*
 * Holds a process-wide manager for thumbnail tasks, created lazily and replaceable through
 * setSingleInstance, while Builder makes separate managers with their own size limit. Scheduling
 * and completion are left to the base manager, and release only empties the running-task list.
 */
package com.sybenix.video.device.engine.task.obtianDeviceThumb;

import com.sybenix.video.device.engine.task.BaseObtainFrameTaskManager;

/**
 * 短期获取封面
 *
 */
public class PreObtainDeviceThumbTaskManager extends BaseObtainFrameTaskManager<PreObtainDeviceThumbTask> {
    private static volatile PreObtainDeviceThumbTaskManager mInstance;
    private PreObtainDeviceThumbTaskManager(){

    }
    
    public static PreObtainDeviceThumbTaskManager getInstance(){
        // The volatile read lets callers skip the lock once the instance exists, and the locked
        // recheck means concurrent first callers create only one.
        if(mInstance == null){
            synchronized (PreObtainDeviceThumbTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new PreObtainDeviceThumbTaskManager();
                }
            }
        }
        return mInstance;
    }
    
    public static void setSingleInstance(PreObtainDeviceThumbTaskManager instance) {
        PreObtainDeviceThumbTaskManager.mInstance = instance;
    }

    @Override
    public void setMaxSize( int maxSize) {
        super.setMaxSize(maxSize);
    }

    @Override
    public void executorTask( PreObtainDeviceThumbTask task) {
        super.executorTask(task);
    }
    
    @Override
    public boolean taskExecuteOver(PreObtainDeviceThumbTask task) {
        return super.taskExecuteOver(task);
    }
    
    @Override
    public void release() {
        // Clears the list without calling release on the tasks in it.
        if (mRunningTaskList != null) {
            mRunningTaskList.clear();
        }
    }

    public static class Builder {
        private int maxSize;

        public Builder() {

        }

        /**
         * 设置任务管理器的上限个数
         */
        public Builder setMaxSize( int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * 创建新的任务管理器
         */
        public PreObtainDeviceThumbTaskManager builder() {
            // maxSize stays 0 if setMaxSize was never called, and the result is a new manager, not
            // the shared instance.
            PreObtainDeviceThumbTaskManager mTaskManager = new PreObtainDeviceThumbTaskManager();
            mTaskManager.setMaxSize(maxSize);
            return mTaskManager;
        }
    }
}
