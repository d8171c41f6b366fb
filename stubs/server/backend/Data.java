/*
 * Stand-in for the career site's backend, used by the tests and by the launcher; not part of the app.
 *
 * Data.java: what the stand-in serves. Read from data.json beside this file; every relative time
 * of the file (seconds: "ago" in the past, "...In" ahead) becomes epoch seconds when it is loaded.
 * It also keeps what the server learns while running (sessions, follows, bindings, read marks,
 * added comments); Backend.reset() simply loads a fresh Data.
 */
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {
    static final Path FILE = Path.of("stubs/server/backend/data.json");

    static final class User { String username, pwd, name, mNo, department, office; }
    static final class Menu { int menuId; String name; }
    static final class Unit { int id; String name; }
    static final class Position { String name, content; }
    static final class Booth { int cid, caid; String employer, seat; }

    /** A news (type 1) or recruit (type 2) entry; the recruit fields stay empty for news. */
    static final class Entry {
        int cid, caid, weight, unit;
        String title, author, content;
        String employerName, holdPlace, phone, email;
        List<Position> positions = List.of();
        long ago, holdIn, updateAgo;
        transient int type;
        transient long date, holdDate, updateDate;
    }

    static final class Comment {
        int id, cid;
        String name, content;
        long ago;
        transient long date;
    }

    static final class Fair {
        int fairId;
        String title, position, content;
        long startIn, endIn;
        List<Booth> list = List.of();
        transient long startTime, endTime;
    }

    static final class Push {
        int tid, cid, caid, type;
        String title, comeFrom;
        long ago;
        transient long sendDate;
    }

    // as in data.json
    List<User> users = List.of();
    List<Menu> newsMenus = List.of(), recMenus = List.of();
    List<Unit> units = List.of();
    List<Fair> fairs = List.of();
    List<Entry> news = List.of(), recruits = List.of();
    List<Comment> comments = new ArrayList<>();
    List<Push> pushes = List.of();

    // learned while running
    transient Map<String, User> sessions;            // JSESSIONID -> user
    transient Map<String, Set<Integer>> follows;     // username -> followed unit ids
    transient Map<String, String> bindings;          // username -> push client id
    transient Map<String, Set<Integer>> reads;       // username -> cids marked read
    transient List<Entry> entries;                   // news and recruits together
    transient int nextCommentId;

    static Data load() {
        Data d;
        try (Reader in = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(in, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE.toAbsolutePath(), e);
        }
        long now = System.currentTimeMillis() / 1000;
        d.entries = new ArrayList<>();
        for (Entry e : d.news) { e.type = 1; d.entries.add(e); }
        for (Entry e : d.recruits) { e.type = 2; d.entries.add(e); }
        for (Entry e : d.entries) {
            e.date = now - e.ago;
            e.holdDate = now + e.holdIn;
            e.updateDate = now - e.updateAgo;
        }
        d.comments = new ArrayList<>(d.comments);
        for (Comment c : d.comments) {
            c.date = now - c.ago;
            d.nextCommentId = Math.max(d.nextCommentId, c.id);
        }
        d.nextCommentId++;
        for (Fair f : d.fairs) {
            f.startTime = now + f.startIn;
            f.endTime = now + f.endIn;
        }
        for (Push p : d.pushes) p.sendDate = now - p.ago;
        d.sessions = new HashMap<>();
        d.follows = new HashMap<>();
        d.bindings = new HashMap<>();
        d.reads = new HashMap<>();
        return d;
    }

    Entry entry(int cid) {
        for (Entry e : entries) if (e.cid == cid) return e;
        return null;
    }

    Fair fair(int fairId) {
        for (Fair f : fairs) if (f.fairId == fairId) return f;
        return null;
    }

    String menuName(int menuId) {
        for (Menu m : newsMenus) if (m.menuId == menuId) return m.name;
        for (Menu m : recMenus) if (m.menuId == menuId) return m.name;
        return "";
    }
}
