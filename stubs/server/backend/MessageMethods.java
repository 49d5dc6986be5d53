// Stand-in for the app's backend server (test-side code): the message area (red-dot counters).
package backend;

import java.util.Map;

import static backend.Backend.obj;

public class MessageMethods {

    /** The counters the client reads, in its SystemRedDot bean. */
    private static final String[] RED_DOTS = {"SystemMsg", "AboutMePraise", "AboutMeComment", "ChatRecord",
            "CommunicActive", "NewVisitor", "NewFans", "TaskNoGet"};

    MessageMethods(Backend b) {
        b.register("GetNewUnReadMsgList", r -> {
            State.Account a = r.user();
            Map<String, Object> dots = obj("IsSign", a.signedToday ? 1 : 0);
            for (String name : RED_DOTS) {
                dots.put(name, a.unread.getOrDefault(name, 0));
            }
            return dots;
        });
    }
}
