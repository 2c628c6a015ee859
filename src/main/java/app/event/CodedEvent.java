/*
 * Event object carrying an integer code and an optional payload of type T;
 * EventBusHelper.post(int) sends one with only a code, using the one-argument constructor, which
 * leaves data null.
 */
package app.event;

public class CodedEvent<T> {

    public int code;
    public T data;

    public CodedEvent(int code){
        this.code = code;
    }

    public CodedEvent(int code, T data){
        this.code = code;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }
}
