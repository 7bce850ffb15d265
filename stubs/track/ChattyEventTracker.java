package track;

/**
 * Stand-in for the maker's track SDK tracker of events refused by the firewall (the refused event
 * is handed to it by a task, see track.ChattyEventTask).
 */
public final class ChattyEventTracker {

    public static final class Holder {
        public static final ChattyEventTracker INSTANCE = new ChattyEventTracker();

        private Holder() {
        }
    }

    private ChattyEventTracker() {
    }
}
