/*
 * Defines the base for runnable tasks that fetch one frame and are scheduled by a
 * BaseObtainFrameTaskManager. Tasks are identified by their tag alone, because equals compares
 * tags, and the manager uses this to find and replace a task for the same tag. Subclasses supply
 * the running flag, the data handling, the update notice and the release of resources.
 */
package com.sybenix.video.device.engine.task;

/**
 * 提取MSG或者ID设备的某一个时间点的一帧数据,根据实际情况确定后续步骤是存储本地或者直接显示界面
 */
public abstract class AbstractObtainFrameTask<T extends AbstractObtainFrameTask<T>> implements Runnable{


    protected BaseObtainFrameTaskManager<T> mTaskManager;

    protected String mTag;

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public void setTaskManager(BaseObtainFrameTaskManager<T> manager){
        mTaskManager = manager;
    }

    public BaseObtainFrameTaskManager<T> getTaskManager(){
        return mTaskManager;
    }

    /**
     * 该任务是否正在执行
     */
    public abstract boolean isRunning();

    /**
     * 通知界面已经更新完成
     */
    public abstract void notifyToUpdate(String msgId);

    /**
     * 任务完成，需要释放/销毁所有资源
     */
    public abstract void release();

    public abstract boolean handlerData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data);

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(o instanceof AbstractObtainFrameTask){
            AbstractObtainFrameTask task = (AbstractObtainFrameTask)o;
            String currTag = task.getTag();
            // When the other task has a null tag it never matches, so untagged tasks are never
            // found as duplicates in the manager's list.
            if(currTag == null)
                return false;
            return currTag.equals(getTag());
        }
        return false;
    }
}
