// Stand-in for the app's backend: chats between two users, messages, bookmarks, unread counts,
// and the WebSocket events for new and deleted messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Usr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;

final class Chats {
    private static final int PAGE = 20;

    static final class ChatRec {
        int id, firstUserId, secondUserId;
        long createdAt;
        final Set<Integer> favorite = new HashSet<>(), hidden = new HashSet<>();
        final Map<Integer, Integer> clearedUpTo = new HashMap<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    private static final class Msg {
        int id, chatId, sender, status = 10;
        String text;
        Integer fileId;
        long createdAt;
        final Set<Integer> hiddenFor = new HashSet<>();
    }

    private final StubServer s;
    private final Map<Integer, ChatRec> chats = new HashMap<>();
    private final Map<Integer, Msg> msgs = new HashMap<>();

    Chats(StubServer s) {
        this.s = s;
        s.api.put("common/chat/chat-list", this::list);
        s.api.put("common/chat/chat-details", r -> obj("chat", json(chat(r), r.me)));
        s.api.put("common/chat/chat-with-user", r -> {
            Usr u = s.user(r.num("anotherUserId"));
            if (u == r.me) throw new Fail("Пользователь не найден");
            ChatRec c = between(r.me, u);
            c.hidden.remove(r.me.id);
            return obj("chat", json(c, r.me));
        });
        s.api.put("common/chat/messages", this::messages);
        s.api.put("common/chat/send-message", this::sendMessage);
        s.api.put("common/chat/mark-messages-viewed", this::markViewed);
        s.api.put("common/message/delete-my-message", r -> {
            message(r).hiddenFor.add(r.me.id);
            return null;
        });
        s.api.put("common/message/delete-everywhere", this::deleteEverywhere);
        s.api.put("common/chat/clear-chat", r -> {
            clear(chat(r), r.me.id);
            return null;
        });
        s.api.put("common/chat/delete", r -> {
            ChatRec c = chat(r);
            clear(c, r.me.id);
            c.hidden.add(r.me.id);
            c.favorite.remove(r.me.id);
            return null;
        });
        s.api.put("common/chat/add-to-favorites", r -> {
            chat(r).favorite.add(r.me.id);
            return null;
        });
        s.api.put("common/chat/remove-from-favorites", r -> {
            chat(r).favorite.remove(r.me.id);
            return null;
        });
        s.api.put("common/message/get-all-unreaded-messages", r -> {
            int n = 0;
            for (ChatRec c : mine(r.me.id)) n += unread(c, r.me.id);
            return obj("unreadMessagesCount", n);
        });
    }

    ChatRec between(Usr x, Usr y) {
        for (ChatRec c : chats.values()) {
            if ((c.firstUserId == x.id && c.secondUserId == y.id) || (c.firstUserId == y.id && c.secondUserId == x.id)) return c;
        }
        ChatRec c = new ChatRec();
        c.id = s.nextId();
        c.firstUserId = x.id;
        c.secondUserId = y.id;
        c.createdAt = now();
        chats.put(c.id, c);
        return c;
    }

    private ChatRec chat(Req r) {
        ChatRec c = chats.get(r.num("chatId"));
        if (c == null || (c.firstUserId != r.me.id && c.secondUserId != r.me.id)) throw new Fail("Чат не найден");
        return c;
    }

    private Msg message(Req r) {
        Msg m = msgs.get(r.num("messageId"));
        ChatRec c = m == null ? null : chats.get(m.chatId);
        if (c == null || (c.firstUserId != r.me.id && c.secondUserId != r.me.id)) throw new Fail("Сообщение не найдено");
        return m;
    }

    private static int other(ChatRec c, int me) { return c.firstUserId == me ? c.secondUserId : c.firstUserId; }

    private static List<Msg> visible(ChatRec c, int me) {
        List<Msg> l = new ArrayList<>();
        for (Msg m : c.msgs) {
            if (!m.hiddenFor.contains(me) && m.id > c.clearedUpTo.getOrDefault(me, 0)) l.add(m);
        }
        return l;
    }

    private static void clear(ChatRec c, int me) {
        if (!c.msgs.isEmpty()) c.clearedUpTo.put(me, c.msgs.get(c.msgs.size() - 1).id);
    }

    private static int unread(ChatRec c, int me) {
        int n = 0;
        for (Msg m : visible(c, me)) {
            if (m.sender != me && m.status != 20) n++;
        }
        return n;
    }

    /** Ids grow with time, so the newest id in a chat orders chats by activity. */
    private static int activity(ChatRec c, int me) {
        List<Msg> l = visible(c, me);
        return l.isEmpty() ? c.id : l.get(l.size() - 1).id;
    }

    private List<ChatRec> mine(int me) {
        List<ChatRec> l = new ArrayList<>();
        for (ChatRec c : chats.values()) {
            if ((c.firstUserId == me || c.secondUserId == me) && !c.hidden.contains(me)) l.add(c);
        }
        l.sort((x, y) -> activity(y, me) - activity(x, me));
        return l;
    }

    JsonObject json(ChatRec c, Usr me) {
        Usr o = s.users.get(other(c, me.id));
        List<Msg> l = visible(c, me.id);
        Msg last = l.isEmpty() ? null : l.get(l.size() - 1);
        return obj("chatId", c.id, "title", o.name, "image", s.profiles.avatar(o), "interlocutor", s.profiles.user(o, me),
                "unreadMessageCount", unread(c, me.id), "updatedAt", String.valueOf(last == null ? c.createdAt : last.createdAt),
                "lastMessage", last == null ? null : json(last, me.id), "isFavorite", c.favorite.contains(me.id) ? 1 : 0,
                "isSystem", 0);
    }

    private JsonObject json(Msg m, int viewer) {
        Usr u = s.users.get(m.sender);
        return obj("messageId", m.id, "chatId", m.chatId, "text", m.text, "customFile", s.profiles.fileJson(m.fileId),
                "status", m.status, "isIncoming", m.sender == viewer ? 0 : 1, "senderUserId", m.sender,
                "createdAt", m.createdAt, "user", obj("userId", u.id, "name", u.name, "avatar", s.profiles.avatar(u)));
    }

    private JsonElement list(Req r) {
        boolean favorites = r.opt("isFavorite") != null && r.num("isFavorite") == 1;
        int from = Math.max(0, r.opt("offset") == null ? 0 : r.num("offset"));
        int limit = r.opt("limit") == null || r.num("limit") <= 0 ? PAGE : r.num("limit");
        JsonArray a = new JsonArray();
        for (ChatRec c : mine(r.me.id)) {
            if (favorites && !c.favorite.contains(r.me.id)) continue;
            if (from-- > 0) continue;
            if (a.size() == limit) break;
            a.add(json(c, r.me));
        }
        return obj("chats", a);
    }

    private JsonElement messages(Req r) {
        List<Msg> l = visible(chat(r), r.me.id);
        int from = Math.max(0, r.opt("offset") == null ? 0 : r.num("offset"));
        JsonArray a = new JsonArray();
        for (int i = l.size() - 1 - from; i >= 0 && a.size() < PAGE; i--) a.add(json(l.get(i), r.me.id));
        return obj("messages", a);
    }

    private JsonElement sendMessage(Req r) {
        ChatRec c = chat(r);
        Msg m = new Msg();
        m.text = r.str("text");
        if (r.files.containsKey("file")) m.fileId = s.profiles.store(r.files.get("file")).id;
        if (m.text == null && m.fileId == null) throw new Fail("Пустое сообщение");
        m.id = s.nextId();
        m.chatId = c.id;
        m.sender = r.me.id;
        m.createdAt = now();
        c.msgs.add(m);
        msgs.put(m.id, m);
        c.hidden.clear();
        int to = other(c, r.me.id);
        JsonObject event = json(m, to);
        event.addProperty("type", "messageCreated");
        s.send(to, event);
        return obj("message", json(m, r.me.id));
    }

    private JsonElement markViewed(Req r) {
        for (String v : r.list("messageIds")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : new JsonParser().parse(v).getAsJsonArray()) ids.add(e.getAsString());
            for (String id : ids) {
                Msg m = id.matches("\\d+") ? msgs.get(Integer.parseInt(id)) : null;
                ChatRec c = m == null ? null : chats.get(m.chatId);
                if (c != null && m.sender != r.me.id && other(c, m.sender) == r.me.id) m.status = 20;
            }
        }
        return null;
    }

    private JsonElement deleteEverywhere(Req r) {
        Msg m = message(r);
        if (m.sender != r.me.id) throw new Fail("Удалить у всех можно только свои сообщения");
        ChatRec c = chats.get(m.chatId);
        c.msgs.remove(m);
        msgs.remove(m.id);
        s.send(other(c, r.me.id), obj("type", "messageDeleted", "messageId", m.id, "chatId", m.chatId, "status", 30));
        return null;
    }
}
