/*
 * Provides one shared manager for cloud-record picture tasks, created lazily with double-checked
 * locking on a volatile field. setSingleInstance can swap in another instance, for example one
 * made by the Builder with a chosen max size. The overrides delegate to the base class, except
 * release, which repeats the base behavior of clearing the list.
 */
package com.sybenix.video.device.engine.task.obtainCloudRecordPicture;

import com.sybenix.video.device.engine.task.BaseObtainFrameTaskManager;

public class ObtainCloudRecordPictureTaskManager extends BaseObtainFrameTaskManager<ObtainCloudRecordPictureTask> {

    /**
     * Volatile so that threads skipping the lock in getInstance see a fully constructed instance.
     */
    private static volatile ObtainCloudRecordPictureTaskManager mInstance;

    private ObtainCloudRecordPictureTaskManager(){

    }

    public static ObtainCloudRecordPictureTaskManager getInstance(){
        if(mInstance == null){
            synchronized (ObtainCloudRecordPictureTaskManager.class){
                if(mInstance == null){
                    mInstance = new ObtainCloudRecordPictureTaskManager();
                }
            }
        }
        return mInstance;
    }

    public static void setSingleInstance(ObtainCloudRecordPictureTaskManager instance){
        // Replaces the shared instance without clearing the old one's list or pool; passing null
        // makes the next getInstance create a fresh one.
        mInstance = instance;
    }

    public static class Builder{
        /**
         * Stays 0 if setMaxSize is never called, and builder then overwrites the base default of 3
         * with 0.
         */
        private int maxSize;

        public Builder setMaxSize(int size){
            maxSize = size;
            return this;
        }
        public ObtainCloudRecordPictureTaskManager builder(){
            ObtainCloudRecordPictureTaskManager taskManager = new ObtainCloudRecordPictureTaskManager();
            taskManager.setMaxSize(maxSize);

            return taskManager;
        }
    }


    @Override
    public void setMaxSize(int maxSize) {
        super.setMaxSize(maxSize);
    }

    @Override
    public void executorTask(ObtainCloudRecordPictureTask task) {
        super.executorTask(task);
    }

    @Override
    public boolean taskExecuteOver(ObtainCloudRecordPictureTask task) {
        return super.taskExecuteOver(task);
    }

    @Override
    public void release() {
        // Clears only the tracked tasks; the executor and its threads keep running.
        if(mRunningTaskList != null) mRunningTaskList.clear();
    }
}
