package app.event;

/**
 * A change to one post (like, favourite, fever, comment, delete...) that lists showing the post
 * apply. type says what changed, id is the post id (or topic name), status the new state.
 */
public class DealEvent {
    public int type;
    public String id;
    public int status;

    public DealEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public DealEvent(int type, String id, int status) {
        this(type, id);
        this.status = status;
    }
}
