package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The in-memory data of the backend stand-in, shared by its area services. Handlers run one at a
 * time (BackendServer locks this object around each); tests read through the synchronized getters.
 */
public class State {

    /** A user; serialised with Gson it has the shape of the app's Friend (transient fields stay out). */
    public static class User {
        public long id;
        public String username;
        public String pname;
        public int sex;
        public String phone1;
        public String phone2;
        public String email1;
        public String occupationName;
        public String teamName;
        public String picon;
        public transient String password;
        public transient String inviteFriendCode;
        /** The user's default task team id; 0 until a team area gives the user one. */
        public transient long defaultTaskTeam;
    }

    private final AtomicLong ids = new AtomicLong(1000);
    /** Users by phone (their username). */
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, User> usersById = new HashMap<>();
    /** Session token (proxyUserToken) -> user. */
    final Map<String, User> sessions = new HashMap<>();
    /** Phone -> SMS code sent and not yet used. */
    final Map<String, String> pendingCodes = new HashMap<>();
    /** Phone -> last SMS code sent, used or not. */
    final Map<String, String> sentCodes = new HashMap<>();
    /** The system clerk every user gets as default contact (RegisterData.sysClerk). */
    final User sysClerk = new User();

    State() {
        sysClerk.id = 1;
        sysClerk.username = "system";
        sysClerk.pname = "系统助手";
        usersById.put(sysClerk.id, sysClerk);
        // The first-run guide: pages that the back office publishes in folder 18 (category 18).
        for (String title : new String[]{"欢迎", "项目与任务", "云文档"}) {
            Arc page = addArc("18", 18, title, 1, 0, sysClerk.id);
            page.resource = page.id;
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized User userById(long id) {
        return usersById.get(id);
    }

    /** The user a proxyUserToken belongs to, or null when it is unknown or logged out. */
    public synchronized User userByToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized String lastSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    synchronized User addUser(String phone, String password) {
        User user = new User();
        user.id = nextId();
        user.username = phone;
        user.password = password;
        user.inviteFriendCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        users.put(phone, user);
        usersById.put(user.id, user);
        return user;
    }

    synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** The published client version (server configuration): ClientVersionBean's shape plus isForce. */
    public static class ClientVersion {
        public long id = 1;
        public String versionTitle;
        public String versionContent = "";
        /** 1: Android. */
        public int type = 1;
        public String location = "/tc/spaceService/downloadApk";
        public int versionNo = 1;
        public String fileName;
        public int fileSize;
        public int isForce;
    }

    /** A task team (company or project); serialised with Gson it has the shape of the app's TaskSummaryBean. */
    public static class Team {
        public long id;
        public String title;
        public long creatorId;
        public String createDate;
        public int tstate;
        public String startDate;
        public String endDate;
        public int important;
        public int progress;
        public long parentId;
        public String parentTitle;
        public int tcategory;
        public String description;
        public long manager;
        public long[] participant;
        public String teamId;
        public int isGetInto;
        public long topId;
        public int ownerType;
        public long ownerId;
        public String ownerName;
        public long[] adminGroups;
        public String managerName;
        public String teamManager;
    }

    /** An archive entry, file or folder (atype 0); serialised with Gson it has the shape of the app's ArcSummaryBean. */
    public static class Arc {
        public long id;
        public String title;
        public int atype;
        public String category;
        public long parentId;
        public long taskId;
        public long ownerId;
        public long creatorId;
        public String createDate;
        public long asize;
        public String description;
        public int privType;
        /** The space file that holds the entry's content. */
        public long resource;
    }

    final ClientVersion clientVersion = new ClientVersion();
    /** Task teams (companies, projects) by id; none until a job creates one. */
    final Map<Long, Team> teams = new LinkedHashMap<>();
    /** Archive entries, in the order they came in. */
    final List<Arc> arcs = new ArrayList<>();

    public synchronized ClientVersion clientVersion() {
        return clientVersion;
    }

    /**
     * Puts an archive entry in, as the back office publishes content that no app screen writes
     * (guide pages: category "18" in folder 18).
     */
    public synchronized Arc addArc(String category, long parentId, String title, int atype, long taskId, long ownerId) {
        Arc arc = new Arc();
        arc.id = nextId();
        arc.category = category;
        arc.parentId = parentId;
        arc.title = title;
        arc.atype = atype;
        arc.taskId = taskId;
        arc.ownerId = ownerId;
        arc.creatorId = ownerId;
        arc.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        arcs.add(arc);
        return arc;
    }
}
