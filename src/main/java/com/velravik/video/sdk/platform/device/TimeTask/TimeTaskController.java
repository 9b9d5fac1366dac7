/*
 * Fetches and sets a device's timed tasks for any AbstractTimeTask subtype, choosing the subtype
 * from the handler's generic type argument. Each call creates task instances by reflection to get
 * the command code and to encode or decode bytes. It sends the request through Session and passes
 * the platform result to the caller's handler along with the caller's request id. Fetching decodes
 * the first byte array of the reported data. Setting packs the whole task list into one byte
 * argument and decodes the first byte argument returned in the command result.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 定时任务控制接口
 */
public class TimeTaskController {

    /**
     * Callback for both operations; an implementation must name a concrete task type as this
     * interface's type argument, because the controller reads that argument at runtime.
     */
    public interface TimeTaskResultHandler<T extends AbstractTimeTask> {

        /**
         * 调用接口成功时回调
         *
         * @param reqId      唯一标识该请求的ID
         * @param timeTasks 得到的定时任务
         */
        void onSuccess(int reqId, List<T> timeTasks);

        /**
         * 其他失败回调
         *
         * @param reqId 唯一标识该请求的ID
         */
        void onOtherFailure(int reqId, HttpException e);

        /**
         * 执行任务失败
         *
         * @param reqId     唯一标识该请求的ID
         */
        void onCommandExecFailure(int reqId, int retCode);
    }

    /**
     * 根据不同的传感器获取对应传感器的定时任务
     *
     * @param <T>      范型T extends AbstractTimeTask
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractTimeTask<T>> boolean getTimeTasks(int reqId, final String deviceId, final TimeTaskResultHandler<T> handler) {
        // Reads T from the first interface the handler's class implements, so the handler must be
        // non-null and its class must directly implement TimeTaskResultHandler with a concrete
        // argument, such as an anonymous TimeTaskResultHandler<TemperatureTimeTask>; for a lambda
        // or a raw implementation that entry is not a ParameterizedType and the cast throws.
        final Class<T> taskClass = (Class<T>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        PlatformResultHandler platformHandler = new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                // The cast assumes the device report call always delivers a
                // GetDeviceReportDataResult.
                GetDeviceReportDataResult gRet = (GetDeviceReportDataResult) result;
                List<byte[]> datas = gRet.getByteDatas();

                T task = null;
                try {
                    // The task constructor is protected, so setAccessible is needed, and the class
                    // must declare a no-argument constructor.
                    Constructor constructor = taskClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    task = (T) constructor.newInstance();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                // Any reflection failure is only printed, then surfaces here as a
                // NullPointerException thrown inside the callback.
                if (task == null) {
                    throw new NullPointerException("T instance is null");
                }

                List<T> tasks = new ArrayList<>();
                // Only the first byte array is decoded; a null or empty result reaches onSuccess
                // as an empty list.
                if (task != null && datas != null && !datas.isEmpty()) {
                    tasks = task.handleDatasToTimeTasks(datas.get(0));
                }
                if (handler != null) {
                    handler.onSuccess(reqId, tasks);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(reqId, exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(reqId, errorCode);
                }
            }

        };

        // A second instance, created the same way, supplies the command code before anything is
        // sent.
        T task = null;
        try {
            Constructor constructor = taskClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            task = (T) constructor.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (task == null) {
            throw new NullPointerException("T instance is null");
        }

        // Returns what Session reports for dispatching the request; the tasks arrive later through
        // onSuccess.
        return Session.getSession().getDeviceReportDataV4(reqId, deviceId, task.getSupportControlCmd().getCmd(), platformHandler);
    }

    /**
     * 根据不同的传感器设置不同的定时任务
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractTimeTask<T>> boolean controlTimeTasks(int reqId, final String deviceId, List<T> tasks, final TimeTaskResultHandler<T> handler) {
        // Uses the same type lookup as getTimeTasks, with the same requirements on the handler.
        final Class<T> taskClass = (Class<T>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        PlatformResultHandler platformHandler = new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                IotRunCmdResult iResult = (IotRunCmdResult) result;
                // On success, the first byte argument of the command result is decoded, so
                // onSuccess receives the tasks carried in the result rather than the list that was
                // sent.
                List<byte[]> datas = iResult.getByteArgs();
                T task = null;
                try {
                    Constructor constructor = taskClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    task = (T) constructor.newInstance();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (task == null) {
                    throw new NullPointerException("T instance is null");
                }

                List<T> tasks = new ArrayList<>();
                if (task != null && datas != null && !datas.isEmpty()) {
                    tasks = task.handleDatasToTimeTasks(datas.get(0));
                }
                if (handler != null) {
                    handler.onSuccess(reqId, tasks);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                if (handler != null) {
                    handler.onOtherFailure(reqId, exception);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (handler != null) {
                    handler.onCommandExecFailure(reqId, errorCode);
                }
            }

        };
        T task = null;
        try {
            Constructor constructor = taskClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            task = (T) constructor.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (task == null) {
            throw new NullPointerException("T instance is null");
        }
        // Packs every task into one array using the subtype's encoding; a null list gives null
        // data.
        byte[] data = task.handleTimeTasksToDatas(tasks);


        // The packed array is sent as the only byte argument; deviceId is passed twice and the
        // other optional arguments are null.
        ArrayList<byte[]> argsb = new ArrayList<>();
        argsb.add(data);
        boolean sent = Session.getSession().iotRunCmdV4(reqId, deviceId, task.getSupportControlCmd().getCmd(),
                deviceId, null, null, null, argsb, platformHandler);
        // The result of the send is returned; outcomes arrive only
        // through the handler.
        return sent;
    }
}
