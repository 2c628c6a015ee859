package app.message.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.CodedEvent;
import app.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseFragment for pages that listen on the event bus. The fragment is registered once its view
 * exists (subclasses unregister in onDestroyView), then initData runs.
 */
public abstract class BaseFragment2 extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusHelper.register(this);
        initData();
    }

    /**
     * Loads the page's data; called after the view is created.
     */
    public abstract void initData();

    /**
     * Coded events from EventBusHelper, on the main thread. Does nothing here; subclasses
     * override it for the codes they handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CodedEvent event) {

    }
}
