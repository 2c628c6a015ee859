/*
 * Wraps the default greenrobot EventBus. register and unregister check isRegistered first, so a
 * repeated call does nothing instead of reaching the bus twice.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {

    public static final EventBus BUS = EventBus.getDefault();

    public static EventBus getBus(){
        return BUS;
    }

    public static void unregister(Object o){
        if (BUS.isRegistered(o)){
            BUS.unregister(o);
        }
    }


    public static void post(int code){
        // Posted as a raw CodedEvent with null data, so subscribers to CodedEvent receive it
        // whatever type argument they declare.
        getBus().post(new CodedEvent(code));
    }

    public static void register(Object o){
        if (!BUS.isRegistered(o)){
            BUS.register(o);
        }
    }
}
