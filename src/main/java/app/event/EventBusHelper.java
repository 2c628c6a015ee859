package app.event;

import p.a.a.c_2;

public final class EventBusHelper {

    public static final c_2 BUS = c_2.f();

    public static c_2 getBus(){
        return BUS;
    }

    public static void unregister(Object o){
        if (BUS.b(o)){
            BUS.g(o);
        }
    }


    /**
     * Carries only the code. Its data stays null.
     */
    public static void post(int code){
        getBus().c(new CodedEvent(code));
    }

    public static void register(Object o){
        if (!BUS.b(o)){
            BUS.e(o);
        }
    }
}
