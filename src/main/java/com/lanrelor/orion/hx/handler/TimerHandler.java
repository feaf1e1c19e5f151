/*
 * Runs a self-rescheduling task on its looper. Each message with what 2 polls every event out of
 * EventCache and dispatches it through EventDispatcher, then sends another what-2 message to
 * itself 60 seconds later. The loop starts only when some caller sends the first such message.
 */
package com.lanrelor.orion.hx.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.orion.sdk.main.EventCache;
import com.lanrelor.orion.sdk.main.EventDispatcher;
import com.lanrelor.sdk.core.utils.LogHelper;

public class TimerHandler extends Handler {
    public TimerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 定时任务：发出缓存中的全部事件，每 60 秒执行一次
        if (msg.what == 2) {
            LogHelper.debug("1 min task");

            while (!EventCache.getInstance().isEmpty()){
                EventDispatcher.dispatch(EventCache.getInstance().poll());
            }
            sendEmptyMessageDelayed(2,60000);

        }
    }


}
