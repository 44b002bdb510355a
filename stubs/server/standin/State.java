package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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
        // A new account goes by its phone number until the user names it.
        user.pname = phone;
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
        /** The manager's name, as the lists of companies show it. */
        public String personName;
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

    /** A file kept in the space (uploads); serialised with Gson it has the shape of the app's SpaceFileBean. */
    public static class SpaceFile {
        public long id;
        public String fileName;
        public String fileType;
        public long fileSize;
        public long fileOwner;
        public String createTime;
        public transient byte[] bytes;
    }

    /**
     * A work notice to one user: a project event (kind PROJECT, the app's BehSummaryBean) or a step
     * in a task's process (kind MISSION, the app's MissionSummary.MissionAction); serialised with
     * Gson it has the shape of both.
     */
    public static class Notice {
        public static final int PROJECT = 1;
        public static final int MISSION = 2;
        /** behType of task notices, which open the task (MissionProcessAdapter): given to the user, finished, commented on. */
        public static final int GIVEN = 11;
        public static final int FINISHED = 12;
        public static final int COMMENT = 18;
        /** behType of project notices, which open the project by its teamId (DynamicAdapter): the user added, its deadline changed. */
        public static final int ADDED = 101100100;
        public static final int DEADLINE = 101100106;
        public long id;
        public transient long userId;
        public transient int kind;
        public String descript;
        public String personName;
        /** The person who acted: the app shows this id's avatar. */
        public long belongToResId;
        public int behType;
        public int behCategory;
        public int readFlag;
        public long taskId;
        public long itemId;
        /** The IM team of the project, whose session a tap on a project notice opens. */
        public String teamId;
        /** BehSummaryBean's time. */
        public String createTime;
        /** MissionAction's time. */
        public String createDate;
    }

    /** Space files by id. */
    final Map<Long, SpaceFile> spaceFiles = new HashMap<>();
    /** Work notices, oldest first. */
    final List<Notice> notices = new ArrayList<>();

    /** Keeps an uploaded file in the space. */
    public synchronized SpaceFile addSpaceFile(long ownerId, String fileName, byte[] bytes) {
        SpaceFile file = new SpaceFile();
        file.id = nextId();
        file.fileName = fileName;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        file.fileType = dot < 0 ? "" : fileName.substring(dot + 1);
        file.fileSize = bytes.length;
        file.fileOwner = ownerId;
        file.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        file.bytes = bytes;
        spaceFiles.put(file.id, file);
        return file;
    }

    public synchronized SpaceFile spaceFile(long id) {
        return spaceFiles.get(id);
    }

    /**
     * Tells a user of something another did in a project or task (kind Notice.PROJECT or
     * Notice.MISSION), for the areas that change projects and tasks to call.
     */
    public synchronized Notice addNotice(long userId, int kind, User actor, String text, long taskId) {
        Notice notice = new Notice();
        notice.id = nextId();
        notice.userId = userId;
        notice.kind = kind;
        notice.belongToResId = actor.id;
        notice.personName = actor.pname != null ? actor.pname : actor.username;
        notice.descript = text;
        notice.taskId = taskId;
        notice.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        notice.createDate = notice.createTime;
        notices.add(notice);
        return notice;
    }

    /**
     * Tells each of the people (once, and not the actor) of what the actor did to a task or
     * project of theirs: a notice of this kind and behType; answers the new notices.
     */
    public synchronized List<Notice> tell(Collection<Long> people, int kind, int behType, User actor, String text, long taskId, String teamId) {
        List<Notice> told = new ArrayList<>();
        for (long id : new LinkedHashSet<>(people)) {
            if (id != actor.id && usersById.containsKey(id)) {
                Notice notice = addNotice(id, kind, actor, text, taskId);
                notice.behType = behType;
                notice.teamId = teamId;
                told.add(notice);
            }
        }
        return told;
    }

    /** The user's notices of a kind, newest first. */
    public synchronized List<Notice> notices(long userId, int kind) {
        List<Notice> found = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.userId == userId && notice.kind == kind) {
                found.add(0, notice);
            }
        }
        return found;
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

    /** A user's own entries in a folder of the drive (1: its top), in the order they came in. */
    public synchronized List<Arc> arcs(long ownerId, long parentId) {
        List<Arc> found = new ArrayList<>();
        for (Arc arc : arcs) {
            if (arc.ownerId == ownerId && arc.parentId == parentId) {
                found.add(arc);
            }
        }
        return found;
    }

    /** A share link of drive entries (FileService); serialised with Gson it has the shape of the app's ArcShareBean. */
    public static class Share {
        public long id;
        public String title;
        /** 0 public, 1 secret (with a password), 2 read only. */
        public int shareType;
        public String arcId;
        public String url;
        public String pas;
        public transient long sharerId;
    }

    /** Share links, in the order they were made. */
    final List<Share> shares = new ArrayList<>();

    public synchronized List<Share> shares() {
        return new ArrayList<>(shares);
    }

    /**
     * Read-only protection of a project document (FileService): authorityType 0, everyone reads
     * only; 1, the editors keep editing. Gson gives it the shape of the app's ArcAuthorityBean.
     */
    public static class ArcPrivilege {
        public long id;
        public long arcId;
        public int authorityType;
        public String creatorId;
        public String createDate;
        /** The members who keep editing, by user id. */
        public final transient List<Long> editors = new ArrayList<>();
    }

    /** Read-only protections by arc id; an arc without one is open to its project's members. */
    final Map<Long, ArcPrivilege> privileges = new HashMap<>();

    public synchronized ArcPrivilege privilege(long arcId) {
        return privileges.get(arcId);
    }

    /** A user's contact group; serialised with Gson it has the shape of the app's ContactsTeam. */
    public static class ContactGroup {
        public long id;
        public String tname;
        /** 2: the friends group every user has, 1: a group the user made, 3: strangers. */
        public int ttype;
        public transient long ownerId;
        /** The people in it, by user id, in the order they came in. */
        public final transient List<Long> people = new ArrayList<>();
    }

    /** A friend request from one user to another. */
    public static class FriendApply {
        public static final int PENDING = 0;
        public static final int ACCEPTED = 1;
        public static final int REFUSED = 2;
        public long id;
        public long fromId;
        public long toId;
        /** The applicant's group that the other goes into once accepted. */
        public long groupId;
        public String message;
        public String sendTime;
        public int state;
        /** Set once the applicant, or the user asked, deleted it from their list. */
        public boolean hiddenFrom;
        public boolean hiddenTo;
    }

    /** Contact groups of every user (ContactService), in the order they were made. */
    final List<ContactGroup> contactGroups = new ArrayList<>();
    final List<FriendApply> friendApplies = new ArrayList<>();

    /** The user's contact groups, in the order they were made. */
    public synchronized List<ContactGroup> contactGroups(long userId) {
        List<ContactGroup> found = new ArrayList<>();
        for (ContactGroup group : contactGroups) {
            if (group.ownerId == userId) {
                found.add(group);
            }
        }
        return found;
    }

    public synchronized List<FriendApply> friendApplies() {
        return new ArrayList<>(friendApplies);
    }

    /** A department of a company (CompanyService); serialised with Gson it has the shape of the app's DepartmentBean. */
    public static class Department {
        public String id;
        public String name;
        public String taskId;
        public String creatorId;
        public String createDate;
        public String updateDate;
        /** 1: the company's default department, where the members go that no other department holds. */
        public int defaultType;
        /** Its members, by user id, in the order they came in. */
        public final transient List<Long> members = new ArrayList<>();
    }

    /** One member's attendance on one day in a company (CompanyService); Gson gives it the shape of the app's AttendanceInfo. */
    public static class Attendance {
        public long id;
        public long taskId;
        public long memberId;
        public int type;
        public String creatorId;
        public String createDate;
        public String updateDate;
        public Float haurNum;
        /** Clock-in time, and 1 once clocked in (0 not yet, 3 missed). */
        public String workShift;
        public int workType;
        /** Clock-out time, and 1 once clocked out (0 not yet, 3 missed); workCount counts the clock-outs. */
        public String closingTime;
        public int closingType;
        public int workCount;
    }

    /** Departments of every company, in the order they were made. */
    final List<Department> departments = new ArrayList<>();
    /** Attendance records, in the order they were made. */
    final List<Attendance> attendances = new ArrayList<>();

    public synchronized Team team(long id) {
        return teams.get(id);
    }

    /** Every task team (companies, projects, group chats), in the order they were made. */
    public synchronized List<Team> teams() {
        return new ArrayList<>(teams.values());
    }

    /** The company's departments, in the order they were made. */
    public synchronized List<Department> departments(long companyId) {
        List<Department> found = new ArrayList<>();
        for (Department department : departments) {
            if (String.valueOf(companyId).equals(department.taskId)) {
                found.add(department);
            }
        }
        return found;
    }

    /** A member's attendance records in a company, oldest first. */
    public synchronized List<Attendance> attendances(long companyId, long memberId) {
        List<Attendance> found = new ArrayList<>();
        for (Attendance attendance : attendances) {
            if (attendance.taskId == companyId && attendance.memberId == memberId) {
                found.add(attendance);
            }
        }
        return found;
    }

    /** Mission plans and their tasks (PlanService), in the order they were made. */
    final List<PlanService.Plan> plans = new ArrayList<>();
    final List<PlanService.Item> items = new ArrayList<>();
    /** Steps in the tasks' process (comments), oldest first. */
    final List<PlanService.Action> actions = new ArrayList<>();

    public synchronized List<PlanService.Plan> plans() {
        return new ArrayList<>(plans);
    }

    public synchronized List<PlanService.Item> items() {
        return new ArrayList<>(items);
    }

    public synchronized List<PlanService.Action> actions() {
        return new ArrayList<>(actions);
    }

    /** Every archive entry, in the order they came in. */
    public synchronized List<Arc> arcs() {
        return new ArrayList<>(arcs);
    }

    /** The client archive (ClientService): companies' industry groups and client records, in the order they were made. */
    final List<ClientService.Industry> industries = new ArrayList<>();
    final List<ClientService.Customer> clients = new ArrayList<>();

    public synchronized List<ClientService.Industry> industries() {
        return new ArrayList<>(industries);
    }

    public synchronized List<ClientService.Customer> clients() {
        return new ArrayList<>(clients);
    }

    /** Work-hour records (ApproveService), in the order they were filed. */
    final List<ApproveService.Record> taskRecords = new ArrayList<>();
    /** The approvers that each company set (ApproveService): "companyId/trialType" -> user ids, in order. */
    final Map<String, List<Long>> trialMembers = new HashMap<>();

    public synchronized List<ApproveService.Record> taskRecords() {
        return new ArrayList<>(taskRecords);
    }

    /** CRM customers and the steps of their sales process (CrmService), in the order they were made. */
    final List<CrmService.Customer> customers = new ArrayList<>();
    final List<CrmService.Step> saleSteps = new ArrayList<>();
    /** Department id -> the user who manages the department's sales (CrmService). */
    final Map<String, Long> saleManagers = new HashMap<>();

    public synchronized List<CrmService.Customer> customers() {
        return new ArrayList<>(customers);
    }

    public synchronized List<CrmService.Step> saleSteps() {
        return new ArrayList<>(saleSteps);
    }

    public synchronized Long saleManager(String departmentId) {
        return saleManagers.get(departmentId);
    }

    /** Project accounting (AccountingService): categories, records and reimbursements, in the order made. */
    final List<AccountingService.Category> categories = new ArrayList<>();
    final List<AccountingService.Record> accountRecords = new ArrayList<>();
    final List<AccountingService.Sheet> sheets = new ArrayList<>();

    public synchronized List<AccountingService.Category> categories() {
        return new ArrayList<>(categories);
    }

    public synchronized List<AccountingService.Record> accountRecords() {
        return new ArrayList<>(accountRecords);
    }

    public synchronized List<AccountingService.Sheet> sheets() {
        return new ArrayList<>(sheets);
    }
}
