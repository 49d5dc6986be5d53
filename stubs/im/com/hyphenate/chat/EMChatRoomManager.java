// Stand-in for the Hyphenate IM SDK: chat rooms, listed, joined and left through the backend stand-in
// (ImRooms, ImJoinRoom, ImLeaveRoom). The poller receives the messages of the rooms joined.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /** Synchronous, like the SDK's: the cursor is the next page number, null after the last page. */
    public EMCursorResult<EMChatRoom> fetchPublicChatRoomsFromServer(int pageSize, String cursor) throws HyphenateException {
        int page = cursor == null || cursor.isEmpty() ? 1 : Integer.parseInt(cursor);
        JSONArray rooms = EMClient.data("ImRooms", "Page", String.valueOf(page), "Size", String.valueOf(pageSize)).optJSONArray("Rooms");
        List<EMChatRoom> list = new ArrayList<>();
        for (int i = 0; rooms != null && i < rooms.length(); i++) list.add(new EMChatRoom(rooms.optJSONObject(i)));
        EMCursorResult<EMChatRoom> result = new EMCursorResult<>();
        result.setData(list);
        result.setCursor(list.size() >= pageSize && pageSize > 0 ? String.valueOf(page + 1) : null);
        return result;
    }

    /** Joins in the background; the callback runs on the SDK's worker thread. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        client.work(() -> {
            try {
                EMChatRoom room = join(roomId, null);
                if (callback != null) callback.onSuccess(room);
            } catch (HyphenateException e) {
                if (callback != null) callback.onError(e.getErrorCode(), e.getMessage());
            }
        });
    }

    /** Synchronous: the new room gets a fresh id and its creator joins it (the backend opens a room on first join). */
    public EMChatRoom createChatRoom(String subject, String description, String welcomeMessage, int maxUserCount,
                                     List<String> members) throws HyphenateException {
        return join("room" + System.currentTimeMillis() + (int) (Math.random() * 1000), subject);
    }

    private EMChatRoom join(String roomId, String name) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        if (roomId == null || roomId.isEmpty()) throw new HyphenateException(EMError.CHATROOM_INVALID_ID, "no room id");
        return new EMChatRoom(EMClient.data("ImJoinRoom", "UserName", user, "RoomId", roomId, "Name", name));
    }

    /** Leaves in the background; a failure is only logged, as the SDK's void call reports nothing. */
    public void leaveChatRoom(final String roomId) {
        final String user = client.getCurrentUser();
        if (user == null || roomId == null) return;
        client.work(() -> {
            try {
                EMClient.data("ImLeaveRoom", "UserName", user, "RoomId", roomId);
            } catch (HyphenateException e) {
                client.log("leaveChatRoom " + roomId + ": " + e.getMessage());
            }
        });
    }
}
