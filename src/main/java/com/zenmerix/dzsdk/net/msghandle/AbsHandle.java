/*
 * Base for the network message handlers, each bound to one result type through its type argument.
 * A subclass supplies onSuccess and onFail. When a message is bad, the final onBadHandle wraps the
 * payload in an EventRet and routes it into onFail. BaseResult payloads also get their message
 * toasted on the UI thread.
 */
package com.zenmerix.dzsdk.net.msghandle;

import android.widget.Toast;

import com.zenmerix.dzsdk.base.util.UIRunner;
import com.zenmerix.dzsdk.common.SDKContext;
import com.zenmerix.dzsdk.common.bean.EventRet;
import com.zenmerix.dzsdk.net.bean.BaseResult;

import java.lang.reflect.ParameterizedType;

public abstract class AbsHandle<T> {

    /**
     * Reads the type argument from the direct generic superclass, so it only works when the
     * runtime class extends AbsHandle with a concrete type, as in CreateRstHandle extends
     * AbsHandle<CreateRst>.
     */
    public Class<T> getMessageClazz(){
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final void onBadHandle(final T data){
        // Only BaseResult payloads carry a message and status, so this check decides both the
        // toast and the code below.
        boolean isBase = data instanceof BaseResult;
        if(isBase){
            final BaseResult rst = (BaseResult)data;
            UIRunner.runOnUI(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SDKContext.getApp(),String.valueOf(rst.getMsg()),Toast.LENGTH_SHORT).show();
                }
            });
        }

        // The failure always has result 0. The code is the payload's status, or -1 when the
        // payload is not a BaseResult, for example a String payload in EchoHandle.
        EventRet<T> ret = new EventRet<T>();
        ret.result = 0;
        if(isBase){
            ret.code = ((BaseResult) data).status;
        }else{
            ret.code = -1;
        }
        ret.data = data;
        onFail(ret);
    }

    public abstract void onSuccess(T data);
    public abstract void onFail(EventRet<T> data);

}
