/*
 * Holds the context and view that a presenter works with; release drops both so the presenter no
 * longer reaches the view.
 */
package com.zenmerix.dzsdk.room.mvp.presenter;

import android.content.Context;

import com.zenmerix.dzsdk.room.mvp.view.BaseRoomView;

public abstract class BasePresenter<V extends BaseRoomView> {
    protected Context context;
    protected V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public final void release(){
        view = null;
        context = null;
    }

}
