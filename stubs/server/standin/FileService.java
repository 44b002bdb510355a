package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud drive paths of the backend stand-in: the user's folders and files (State.Arc, parent 1 is
 * the top of the drive), uploads kept as space files, downloads that answer their bytes
 * (callers: model/arc/ArcModel, ui/document/filelist/FileListPresenter, ui/document/service/TransportService).
 * A move, copy or upload whose name is taken where it goes waits for the user's answer:
 * moveArcSums or overridArc/overridTaskArc replace the entry of that name with it.
 */
public class FileService {
    /** The top folder of a user's drive. */
    static final long TOP = 1;
    private static final Gson GSON = new Gson();
    private final State state;
    /** Entries whose name a move or copy found taken, by the id of the entry that holds the name. */
    private final Map<Long, State.Arc> waitingMoves = new HashMap<>();
    private final Map<Long, State.Arc> waitingCopies = new HashMap<>();

    FileService(BackendServer server) {
        this.state = server.state();
        server.on("/tc/knowledgeService/showArcList", this::showArcList);
        server.on("/tc/knowledgeService/addArc", this::addArc);
        server.on("/tc/knowledgeService/updateArcTitle", this::updateArcTitle);
        server.on("/tc/knowledgeService/deleteArcById", this::deleteArcById);
        server.on("/tc/knowledgeService/uploadSaveFile", this::uploadSaveFile);
        server.on("/tc/knowledgeService/getArcTreeByArcId", this::getArcTreeByArcId);
        server.on("/tc/spaceService/downloadFileBatch", this::download);
        server.on("/tc/spaceService/downloadFileBatchUnlimitGet", this::download);
        server.on("/tc/KnowledgeShareService/linkShare", this::linkShare);
        server.on("/tc/knowledgeService/findFolderIdByParentId", this::findFolderIdByParentId);
        server.on("/tc/knowledgeService/arcMoveFile", this::arcMoveFile);
        server.on("/tc/taskService/addArcFolder", this::addArcFolder);
        server.on("/tc/taskService/uploadTaskArc", this::uploadTaskArc);
        server.on("/tc/taskService/findTaskArcTreeByParentOrTeam", this::findTaskArcTreeByParentOrTeam);
        server.on("/tc/taskService/findTaskFolderByParentId", this::findTaskFolderByParentId);
        server.on("/tc/taskService/copyArc", this::copyArc);
        server.on("/tc/taskAuthorityService/findListArcPrivilege", this::findListArcPrivilege);
        server.on("/tc/taskAuthorityService/editArcPrivilege", this::editArcPrivilege);
        server.on("/tc/taskAuthorityService/isAuthorityByType", this::isAuthorityByType);
        server.on("/tc/taskService/deleteTaskArc", this::deleteTaskArc);
        server.on("/tc/taskService/updateTaskArcTitle", this::updateTaskArcTitle);
        server.on("/tc/taskService/arcMoveFile", this::taskArcMoveFile);
        server.on("/tc/taskService/moveArcSums", this::moveArcSums);
        server.on("/tc/knowledgeService/moveArcSums", this::moveArcSums);
        server.on("/tc/knowledgeService/overridArc", this::overridArc);
        server.on("/tc/taskService/overridTaskArc", this::overridArc);
        server.on("/tc/taskService/findTaskTeamArcTree4Copy", this::findTaskTeamArcTree4Copy);
        server.on("/tc/spaceService/downloadFileImgUnlimitGet/", this::downloadImage);
        server.on("/tc_web/tc/knowledge/previewPdf/", this::preview);
        server.on("/tc_web/tc/office/open", this::preview);
    }

    /**
     * parentId, sortFields (title, the default; asize; createDate desc), isFolderPriority (folders first
     * unless "false"), start, pageSize; answers TaskArcData {count, list}.
     */
    private Reply showArcList(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long parent = TaskTeamService.number(req.param("parentId"));
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            // A folder below the top is found by its id; the top (1) holds each user's own.
            if (arc.parentId == parent && arc.taskId == 0 && (parent != TOP || arc.ownerId == user.id)) {
                found.add(arc);
            }
        }
        String sort = String.valueOf(req.param("sortFields"));
        Comparator<State.Arc> order = sort.equals("asize") ? Comparator.comparingLong((State.Arc a) -> a.asize)
                : sort.startsWith("createDate") ? Comparator.comparingLong((State.Arc a) -> -a.id)
                : Comparator.comparing((State.Arc a) -> String.valueOf(a.title));
        if (!"false".equals(req.param("isFolderPriority"))) {
            order = Comparator.comparingInt((State.Arc a) -> a.atype == 0 ? 0 : 1).thenComparing(order);
        }
        found.sort(order);
        int start = (int) Math.max(0, Math.min(found.size(), TaskTeamService.number(req.param("start"))));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = size < 0 ? found.size() : (int) Math.min(found.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(start, end)));
        return Reply.ok(page);
    }

    /** parentId, title: a new folder in the user's drive. */
    private Reply addArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String title = decode(req.param("title"));
        long parent = TaskTeamService.number(req.param("parentId"));
        if (title == null || title.trim().isEmpty()) {
            return Reply.fail(400, "名称不能为空");
        }
        if (sibling(user.id, parent, title) != null) {
            return Reply.fail(409, "该文件夹已存在");
        }
        return Reply.ok(newArc(user, parent, title, 0, 0, 0));
    }

    /** arcId, title; answers ResultData {state, message}. */
    private Reply updateArcTitle(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Arc arc = arc(TaskTeamService.number(req.param("arcId")));
        String title = decode(req.param("title"));
        Map<String, Object> data = new LinkedHashMap<>();
        State.Arc same = arc == null ? null : sibling(user.id, arc.parentId, title);
        if (arc == null || arc.ownerId != user.id || title == null || title.isEmpty() || (same != null && same != arc)) {
            data.put("state", "fail");
            data.put("message", arc == null || arc.ownerId != user.id ? "文件不存在" : "该名称已存在");
        } else {
            arc.title = title;
            data.put("state", "success");
        }
        return Reply.ok(data);
    }

    /** A JSON array of arc ids: each goes, with what a folder holds. */
    private Reply deleteArcById(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc != null && arc.ownerId == user.id) {
                remove(arc);
            }
        }
        return Reply.ok(null);
    }

    /** parentId and the file part "file": kept in the space and listed in the folder; answers [the arc]. */
    private Reply uploadSaveFile(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        Request.Upload file = req.files.get("file");
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (file == null) {
            return Reply.fail(400, "没有文件");
        }
        long parent = req.param("parentId") == null ? TOP : TaskTeamService.number(req.param("parentId"));
        State.SpaceFile space = state.addSpaceFile(user.id, file.fileName, file.bytes);
        State.Arc there = named(parent, 0, user, file.fileName);
        if (there != null) {
            return Reply.ok(taken(there, space));
        }
        State.Arc arc = newArc(user, parent, file.fileName, atype(file.fileName), space.id, file.bytes.length);
        List<State.Arc> answer = new ArrayList<>();
        answer.add(arc);
        return Reply.ok(answer);
    }

    /** A JSON array of arc ids; answers each arc with its subList (what a folder holds, all the way down). */
    private Reply getArcTreeByArcId(Request req) {
        if (state.userByToken(req.param("proxyUserToken")) == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Map<String, Object>> tree = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc != null) {
                tree.add(tree(arc));
            }
        }
        return Reply.ok(tree);
    }

    /** The file of an arc, by the JSON array body [arcId] or the arcIds query: its bytes as they are. */
    private Reply download(Request req) {
        List<Long> ids = ids(req);
        if (ids.isEmpty() && req.param("arcIds") != null) {
            ids.add(TaskTeamService.number(req.param("arcIds")));
        }
        State.Arc arc = ids.isEmpty() ? null : arc(ids.get(0));
        State.SpaceFile file = arc == null ? null : state.spaceFiles.get(arc.resource);
        if (file == null) {
            Reply reply = Reply.fail(404, "文件不存在");
            reply.httpStatus = 404;
            return reply;
        }
        return Reply.bytes(file.bytes, "application/octet-stream");
    }

    /**
     * A JSON array of the arc ids being moved, parentId (the top when left out), start, pageSize:
     * the user's folders there that they can go into (not those moved, nor what these hold); TaskArcData.
     */
    private Reply findFolderIdByParentId(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long parent = req.param("parentId") == null ? TOP : TaskTeamService.number(req.param("parentId"));
        List<Long> moved = ids(req);
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            if (arc.atype == 0 && arc.parentId == parent && arc.ownerId == user.id && arc.taskId == 0
                    && !moved.contains(arc.id)) {
                found.add(arc);
            }
        }
        found.sort(Comparator.comparing((State.Arc a) -> String.valueOf(a.title)));
        int start = (int) Math.max(0, Math.min(found.size(), TaskTeamService.number(req.param("start"))));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = size < 0 ? found.size() : (int) Math.min(found.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(start, end)));
        return Reply.ok(page);
    }

    /**
     * A JSON array of arc ids, parentId (the folder they go to). Those whose name is taken there
     * wait, and the answer lists them (see conflict); the others move. 414: into itself.
     */
    private Reply arcMoveFile(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long target = TaskTeamService.number(req.param("parentId"));
        List<State.Arc> moving = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc == null || arc.ownerId != user.id) {
                return Reply.fail(404, "文件不存在");
            }
            for (State.Arc up = arc(target); up != null; up = arc(up.parentId)) {
                if (up == arc) {
                    return Reply.fail(414, "不能移动到自身或其子文件夹");
                }
            }
            moving.add(arc);
        }
        return Reply.ok(moveInto(moving, target, 0, user));
    }

    /**
     * Moves the entries into the folder parent of project task (0: the user's drive), but for those
     * whose name is taken there the answer has a row (conflict) and the move waits.
     */
    private List<JsonObject> moveInto(List<State.Arc> moving, long parent, long task, State.User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (State.Arc arc : moving) {
            State.Arc there = named(parent, task, user, arc.title);
            if (there != null && there != arc) {
                rows.add(conflict(there, arc, arc.resource));
                waitingMoves.put(there.id, arc);
            } else {
                arc.parentId = parent;
                retask(arc, task);
            }
        }
        return rows;
    }

    /**
     * The app's row for a name that is taken: the entry there (id: the one to replace), with
     * resource the incoming content and oldId the incoming entry (0 for an upload).
     */
    private static JsonObject conflict(State.Arc there, State.Arc incoming, long resource) {
        JsonObject row = GSON.toJsonTree(there).getAsJsonObject();
        row.addProperty("resource", resource);
        row.addProperty("oldId", incoming == null ? 0 : incoming.id);
        return row;
    }

    /** An upload's answer when its name is taken: [the entry there, exists, with the uploaded space file]. */
    private List<JsonObject> taken(State.Arc there, State.SpaceFile space) {
        waitingMoves.remove(there.id);
        waitingCopies.remove(there.id);
        JsonObject row = conflict(there, null, space.id);
        row.addProperty("exists", true);
        List<JsonObject> answer = new ArrayList<>();
        answer.add(row);
        return answer;
    }

    /** The user's entry of this title in the folder (drive: the user's own; project: anyone's). */
    private State.Arc named(long parent, long task, State.User user, String title) {
        for (State.Arc arc : state.arcs) {
            if (arc.parentId == parent && arc.taskId == task && String.valueOf(arc.title).equals(title)
                    && (task != 0 || arc.ownerId == user.id)) {
                return arc;
            }
        }
        return null;
    }

    /** Puts the entry, with what a folder holds, in the documents of project task (0: the drive). */
    private void retask(State.Arc arc, long task) {
        arc.taskId = task;
        for (State.Arc child : state.arcs) {
            if (child.parentId == arc.id && child != arc) {
                retask(child, task);
            }
        }
    }

    /** The waiting entry takes the place of the one of its name: that one goes. */
    private void replace(State.Arc there, State.Arc incoming, boolean copy, State.User user) {
        remove(there);
        if (copy) {
            copy(incoming, user, there.parentId, there.taskId);
        } else {
            incoming.parentId = there.parentId;
            retask(incoming, there.taskId);
        }
    }

    /**
     * A JSON body {ids: the entries whose name is taken, oldIds: the entries that take their
     * places}, as arcMoveFile answered them: each pair is replaced (replace).
     */
    private Reply moveArcSums(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<String> ids = req.params("ids");
        List<String> oldIds = req.params("oldIds");
        for (int i = 0; i < ids.size() && i < oldIds.size(); i++) {
            State.Arc there = arc(TaskTeamService.number(ids.get(i)));
            State.Arc incoming = arc(TaskTeamService.number(oldIds.get(i)));
            if (there == null || incoming == null || !mine(there, user) || !mine(incoming, user)) {
                return Reply.fail(404, "文件不存在");
            }
            if (locked(there, user)) {
                return Reply.fail(403, "只读文件不能覆盖");
            }
            waitingMoves.remove(there.id);
            replace(there, incoming, false, user);
        }
        return Reply.ok(null);
    }

    /**
     * A JSON body {arcIds, spaceFileIds}: each entry is replaced by what waits for its name (a move
     * or a copy), else it takes the content of the space file (an upload). Answers the entries.
     */
    private Reply overridArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<String> arcIds = req.params("arcIds");
        List<String> spaceIds = req.params("spaceFileIds");
        List<State.Arc> answer = new ArrayList<>();
        for (int i = 0; i < arcIds.size(); i++) {
            State.Arc there = arc(TaskTeamService.number(arcIds.get(i)));
            State.SpaceFile space = i < spaceIds.size() ? state.spaceFiles.get(TaskTeamService.number(spaceIds.get(i))) : null;
            State.Arc moving = there == null ? null : waitingMoves.remove(there.id);
            State.Arc copying = there == null ? null : waitingCopies.remove(there.id);
            // What waited may have gone meanwhile.
            moving = state.arcs.contains(moving) ? moving : null;
            copying = state.arcs.contains(copying) ? copying : null;
            if (there == null || !mine(there, user) || (moving == null && copying == null && space == null)) {
                return Reply.fail(404, "文件不存在");
            }
            if (locked(there, user)) {
                return Reply.fail(403, "只读文件不能覆盖");
            }
            if (moving != null || copying != null) {
                replace(there, moving != null ? moving : copying, moving == null, user);
                answer.add(moving != null ? moving : copying);
            } else {
                there.resource = space.id;
                there.asize = space.fileSize;
                answer.add(there);
            }
        }
        return Reply.ok(answer);
    }

    /**
     * A JSON array of arc ids, parentId (a folder of the project, the project's id or 0: its top),
     * taskId (the project): as arcMoveFile, in the project's documents. 414: into itself.
     */
    private Reply taskArcMoveFile(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long target = TaskTeamService.number(req.param("parentId"));
        State.Arc folder = arc(target);
        State.Team team = state.teams.get(folder != null ? folder.taskId : target > 0 ? target : TaskTeamService.number(req.param("taskId")));
        if (team == null || !member(team, user.id) || (folder != null && folder.atype != 0)) {
            return Reply.fail(404, "目标文件夹不存在");
        }
        List<State.Arc> moving = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc == null || !mine(arc, user)) {
                return Reply.fail(404, "文件不存在");
            }
            for (State.Arc up = folder; up != null; up = arc(up.parentId)) {
                if (up == arc) {
                    return Reply.fail(414, "不能移动到自身或其子文件夹");
                }
            }
            moving.add(arc);
        }
        return Reply.ok(moveInto(moving, folder == null ? 0 : folder.id, team.id, user));
    }

    /** A JSON array of arc ids (or one id) of project documents: each goes, with what a folder holds. 403: read only. */
    private Reply deleteTaskArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<State.Arc> going = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc == null || arc.taskId == 0 || !mine(arc, user)) {
                return Reply.fail(404, "文件不存在");
            }
            if (locked(arc, user)) {
                return Reply.fail(403, "不能删除他人的文件");
            }
            going.add(arc);
        }
        for (State.Arc arc : going) {
            remove(arc);
        }
        return Reply.ok(null);
    }

    /** arcId, title (URL-encoded) of a project document; answers ResultData {state, message}. */
    private Reply updateTaskArcTitle(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Arc arc = arc(TaskTeamService.number(req.param("arcId")));
        String title = decode(req.param("title"));
        Map<String, Object> data = new LinkedHashMap<>();
        boolean found = arc != null && arc.taskId != 0 && mine(arc, user);
        State.Arc same = found ? named(arc.parentId, arc.taskId, user, title) : null;
        if (!found || title == null || title.trim().isEmpty() || (same != null && same != arc) || locked(arc, user)) {
            data.put("state", "fail");
            data.put("message", !found ? "文件不存在" : locked(arc, user) ? "只读文件不能修改" : "该名称已存在");
        } else {
            arc.title = title;
            data.put("state", "success");
        }
        return Reply.ok(data);
    }

    /**
     * A JSON array of the ids being copied: the companies the user is in, each as a folder whose
     * id is the company's (the 组织 tab of the copy screen), personName its manager; TaskArcData.
     */
    private Reply findTaskTeamArcTree4Copy(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<Object> found = new ArrayList<>();
        for (State.Team team : state.teams.values()) {
            if (team.tcategory == CompanyService.COMPANY && member(team, user.id)) {
                State.User manager = state.usersById.get(team.manager);
                Map<String, Object> folder = new LinkedHashMap<>();
                folder.put("id", team.id);
                folder.put("taskId", team.id);
                folder.put("title", team.title);
                folder.put("atype", 0);
                folder.put("personName", manager == null ? "" : CompanyService.name(manager));
                found.add(folder);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", found);
        return Reply.ok(page);
    }

    /** /tc/spaceService/downloadFileImgUnlimitGet/{space file id}/{width}/{height}: the picture's bytes. */
    private Reply downloadImage(Request req) {
        String[] parts = req.path.substring("/tc/spaceService/downloadFileImgUnlimitGet/".length()).split("/");
        State.SpaceFile file = state.spaceFiles.get(TaskTeamService.number(parts[0]));
        if (file == null) {
            Reply reply = Reply.fail(404, "文件不存在");
            reply.httpStatus = 404;
            return reply;
        }
        return Reply.bytes(file.bytes, "image/" + (file.fileType.isEmpty() ? "png" : file.fileType.toLowerCase()));
    }

    /**
     * arcId: the preview page of a document (previewPdf, office/open). The real server renders the
     * document; here the page names the file and its size.
     */
    private Reply preview(Request req) {
        State.Arc arc = arc(TaskTeamService.number(req.param("arcId")));
        String title = arc == null ? "文件不存在" : arc.title.replace("&", "&amp;").replace("<", "&lt;");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + (arc == null ? "" : "<p>" + arc.asize + " 字节</p>") + "</body></html>";
        Reply reply = Reply.bytes(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        reply.httpStatus = arc == null ? 404 : 200;
        return reply;
    }

    /** parentId (0: the project's top), taskId, folder: a new folder in a project's documents; answers it. */
    private Reply addArcFolder(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (team == null || !member(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        String title = decode(req.param("folder"));
        if (title == null || title.trim().isEmpty()) {
            return Reply.fail(400, "名称不能为空");
        }
        State.Arc arc = newArc(user, Math.max(0, TaskTeamService.number(req.param("parentId"))), title, 0, 0, 0);
        arc.taskId = team.id;
        return Reply.ok(arc);
    }

    /** parentId, taskId and the file part "file": kept in the space and listed in the project's documents; answers [the arc]. */
    private Reply uploadTaskArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        State.Team team = state.teams.get(TaskTeamService.number(req.param("taskId")));
        Request.Upload file = req.files.get("file");
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        if (team == null || !member(team, user.id) || file == null) {
            return Reply.fail(404, team == null || !member(team, user.id) ? "该项目不存在" : "没有文件");
        }
        State.SpaceFile space = state.addSpaceFile(user.id, file.fileName, file.bytes);
        State.Arc there = named(Math.max(0, TaskTeamService.number(req.param("parentId"))), team.id, user, file.fileName);
        if (there != null) {
            return Reply.ok(taken(there, space));
        }
        State.Arc arc = newArc(user, Math.max(0, TaskTeamService.number(req.param("parentId"))), file.fileName,
                atype(file.fileName), space.id, file.bytes.length);
        arc.taskId = team.id;
        List<State.Arc> answer = new ArrayList<>();
        answer.add(arc);
        return Reply.ok(answer);
    }

    /**
     * teamId (the project's IM team, or its task id), parentId (0: the top), start, pageSize: the
     * project's documents in that folder, folders first, by title; TaskArcData {count, list}.
     */
    private Reply findTaskArcTreeByParentOrTeam(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        String teamId = req.param("teamId");
        State.Team team = null;
        for (State.Team each : state.teams.values()) {
            if (team == null && (String.valueOf(teamId).equals(each.teamId) || String.valueOf(each.id).equals(teamId))) {
                team = each;
            }
        }
        if (team == null || !member(team, user.id)) {
            return Reply.fail(404, "该项目不存在");
        }
        long parent = Math.max(0, TaskTeamService.number(req.param("parentId")));
        List<State.Arc> found = new ArrayList<>();
        for (State.Arc arc : state.arcs) {
            if (arc.taskId == team.id && arc.parentId == parent) {
                found.add(arc);
            }
        }
        found.sort(Comparator.comparingInt((State.Arc a) -> a.atype == 0 ? 0 : 1)
                .thenComparing((State.Arc a) -> String.valueOf(a.title)));
        int start = (int) Math.max(0, Math.min(found.size(), TaskTeamService.number(req.param("start"))));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = size < 0 ? found.size() : (int) Math.min(found.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(start, end)));
        return Reply.ok(page);
    }

    /**
     * parentId or taskId, start, pageSize, a FolderFilterBean body {tarArcIds: the entries being
     * copied}: with neither (or parentId 0 alone), the user's projects, each as a folder whose id is
     * the project's; with taskId, the project's top folders; else the folders in parentId. TaskArcData.
     */
    private Reply findTaskFolderByParentId(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long parent = req.param("parentId") == null ? 0 : TaskTeamService.number(req.param("parentId"));
        long task = req.param("taskId") == null ? 0 : TaskTeamService.number(req.param("taskId"));
        List<Long> skipped = new ArrayList<>();
        if (req.json != null && req.json.isJsonObject() && req.json.getAsJsonObject().has("tarArcIds")) {
            for (JsonElement bean : req.json.getAsJsonObject().getAsJsonArray("tarArcIds")) {
                skipped.add(bean.getAsJsonObject().get("id").getAsLong());
            }
        }
        List<Object> found = new ArrayList<>();
        if (parent <= 0 && task <= 0) {
            List<State.Team> teams = new ArrayList<>(state.teams.values());
            java.util.Collections.reverse(teams);
            for (State.Team team : teams) {
                if (team.tcategory == CompanyService.PROJECT && member(team, user.id)) {
                    Map<String, Object> folder = new LinkedHashMap<>();
                    folder.put("id", team.id);
                    folder.put("taskId", team.id);
                    folder.put("title", team.title);
                    folder.put("atype", 0);
                    folder.put("createDate", String.valueOf(team.createDate).replace(' ', 'T'));
                    found.add(folder);
                }
            }
        } else {
            State.Arc folder = parent > 0 ? arc(parent) : null;
            State.Team team = state.teams.get(folder != null ? folder.taskId : task);
            if (team == null || !member(team, user.id)) {
                return Reply.fail(404, "该项目不存在");
            }
            List<State.Arc> folders = new ArrayList<>();
            for (State.Arc arc : state.arcs) {
                if (arc.atype == 0 && arc.taskId == team.id && arc.parentId == (folder == null ? 0 : folder.id)
                        && !skipped.contains(arc.id)) {
                    folders.add(arc);
                }
            }
            folders.sort(Comparator.comparing((State.Arc a) -> String.valueOf(a.title)));
            found.addAll(folders);
        }
        int start = (int) Math.max(0, Math.min(found.size(), TaskTeamService.number(req.param("start"))));
        long size = TaskTeamService.number(req.param("pageSize"));
        int end = size < 0 ? found.size() : (int) Math.min(found.size(), start + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", found.size());
        page.put("list", new ArrayList<>(found.subList(start, end)));
        return Reply.ok(page);
    }

    /**
     * targetFolder (1: the top of the user's drive, a project's id: its top, else a folder's id)
     * and a JSON array of arc ids: each is copied there, a folder with all it holds, sharing the
     * files' space; a protected document that the user may not change stays (isAuthorityByType).
     * Those whose name is taken there wait, and the answer lists them (see conflict).
     * 414: into itself.
     */
    private Reply copyArc(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        long target = TaskTeamService.number(req.param("targetFolder"));
        State.Arc folder = target == TOP ? null : arc(target);
        State.Team team = state.teams.get(folder != null ? folder.taskId : target);
        if (folder != null ? folder.atype != 0 || !mine(folder, user) : target != TOP && (team == null || !member(team, user.id))) {
            return Reply.fail(404, "目标文件夹不存在");
        }
        long parent = folder != null ? folder.id : team != null ? 0 : TOP;
        long task = team == null ? 0 : team.id;
        List<State.Arc> copying = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc == null || !mine(arc, user)) {
                return Reply.fail(404, "文件不存在");
            }
            for (State.Arc up = folder; up != null; up = arc(up.parentId)) {
                if (up == arc) {
                    return Reply.fail(414, "不能复制到自身或其子文件夹");
                }
            }
            copying.add(arc);
        }
        List<JsonObject> same = new ArrayList<>();
        for (State.Arc arc : copying) {
            State.Arc there = named(parent, task, user, arc.title);
            if (there != null && !locked(arc, user)) {
                same.add(conflict(there, arc, arc.resource));
                waitingCopies.put(there.id, arc);
            } else if (!locked(arc, user)) {
                copy(arc, user, parent, task);
            }
        }
        return Reply.ok(same);
    }

    private void copy(State.Arc arc, State.User user, long parent, long task) {
        State.Arc copy = newArc(user, parent, arc.title, arc.atype, arc.resource, arc.asize);
        copy.taskId = task;
        for (State.Arc child : new ArrayList<>(state.arcs)) {
            if (child.parentId == arc.id && child != copy) {
                copy(child, user, copy.id, task);
            }
        }
    }

    /** An entry of the user's drive, or of a project that the user is in. */
    private boolean mine(State.Arc arc, State.User user) {
        State.Team team = state.teams.get(arc.taskId);
        return arc.taskId == 0 ? arc.ownerId == user.id : team != null && member(team, user.id);
    }

    /**
     * arcId of a project's document: its read-only protection (ArcAuthorityBean; id 0 when it has
     * none), with each member of the project in taskAuthorityList, definedPriv for its editors.
     */
    private Reply findListArcPrivilege(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Arc arc = arc(TaskTeamService.number(req.param("arcId")));
        State.Team team = arc == null ? null : state.teams.get(arc.taskId);
        if (team == null || !member(team, user.id)) {
            return Reply.fail(404, "文件不存在");
        }
        State.ArcPrivilege privilege = state.privileges.get(arc.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", privilege == null ? 0 : privilege.id);
        data.put("arcId", arc.id);
        data.put("authorityType", privilege == null ? 0 : privilege.authorityType);
        if (privilege != null) {
            data.put("creatorId", privilege.creatorId);
            data.put("createDate", privilege.createDate);
        }
        List<Map<String, Object>> members = new ArrayList<>();
        for (long id : members(team)) {
            State.User person = state.usersById.get(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", id);
            row.put("arcId", arc.id);
            row.put("authType", 0);
            row.put("userName", person == null ? "" : person.pname != null ? person.pname : person.username);
            row.put("definedPriv", privilege != null && privilege.editors.contains(id));
            members.add(row);
        }
        data.put("taskAuthorityList", members);
        return Reply.ok(data);
    }

    /**
     * arcId, openType (0: everyone, 1: the members of the JSON array body keep editing), isReadonly
     * ("1" turns everyone's protection on, "0" with openType 0 off). Only the project's manager
     * and admins and the document's creator may (403).
     */
    private Reply editArcPrivilege(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        State.Arc arc = arc(TaskTeamService.number(req.param("arcId")));
        State.Team team = arc == null ? null : state.teams.get(arc.taskId);
        if (team == null || !member(team, user.id)) {
            return Reply.fail(404, "文件不存在");
        }
        boolean admin = team.manager == user.id || arc.creatorId == user.id;
        for (long id : team.adminGroups == null ? new long[0] : team.adminGroups) {
            admin |= id == user.id;
        }
        if (!admin) {
            return Reply.fail(403, "没有设置权限");
        }
        boolean specified = "1".equals(req.param("openType"));
        if (!specified && !"1".equals(req.param("isReadonly"))) {
            state.privileges.remove(arc.id);
            return Reply.ok(null);
        }
        State.ArcPrivilege privilege = state.privileges.get(arc.id);
        if (privilege == null) {
            privilege = new State.ArcPrivilege();
            privilege.id = state.nextId();
            privilege.arcId = arc.id;
            privilege.creatorId = String.valueOf(user.id);
            privilege.createDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            state.privileges.put(arc.id, privilege);
        }
        privilege.authorityType = specified ? 1 : 0;
        privilege.editors.clear();
        List<Long> members = members(team);
        for (long id : specified ? ids(req) : new ArrayList<Long>()) {
            if (members.contains(id) && !privilege.editors.contains(id)) {
                privilege.editors.add(id);
            }
        }
        return Reply.ok(null);
    }

    /**
     * auType (1: open or download, 4: copy, move and the other changes) and a JSON array of arc
     * ids. A protected document lets only its creator and its editors change it; reading stays
     * open. result tells whether the user may; data whether not (OpenVideoActivity reads that).
     */
    private Reply isAuthorityByType(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        boolean denied = false;
        for (long id : "1".equals(req.param("auType")) ? new ArrayList<Long>() : ids(req)) {
            State.Arc arc = arc(id);
            denied |= arc != null && locked(arc, user);
        }
        Reply reply = Reply.ok(denied);
        reply.result = !denied;
        return reply;
    }

    /** Whether the document is protected and the user is neither its creator nor one of its editors. */
    private boolean locked(State.Arc arc, State.User user) {
        State.ArcPrivilege privilege = state.privileges.get(arc.id);
        return privilege != null && arc.creatorId != user.id && !privilege.editors.contains(user.id);
    }

    /** The project's manager, admins and participants, by user id. */
    private static List<Long> members(State.Team team) {
        List<Long> ids = new ArrayList<>();
        ids.add(team.manager);
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private static boolean member(State.Team team, long userId) {
        if (team.manager == userId) {
            return true;
        }
        for (long[] group : new long[][]{team.adminGroups, team.participant}) {
            for (long id : group == null ? new long[0] : group) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A JSON array of arc ids, shareType, isPas ("1": a password); answers the link, which the stand-in keeps. */
    private Reply linkShare(Request req) {
        State.User user = state.userByToken(req.param("proxyUserToken"));
        if (user == null) {
            return Reply.fail(401, "登录已失效");
        }
        List<String> titles = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (long id : ids(req)) {
            State.Arc arc = arc(id);
            if (arc == null) {
                return Reply.fail(404, "文件不存在");
            }
            titles.add(arc.title);
            ids.add(String.valueOf(id));
        }
        if (ids.isEmpty()) {
            return Reply.fail(400, "请选择文件");
        }
        State.Share share = new State.Share();
        share.id = state.nextId();
        share.title = String.join(",", titles);
        share.shareType = (int) Math.max(0, TaskTeamService.number(req.param("shareType")));
        share.arcId = String.join(",", ids);
        share.url = "share/" + Long.toString(share.id * 7919, 36);
        share.pas = "1".equals(req.param("isPas")) ? String.format("%04d", share.id % 10000) : null;
        share.sharerId = user.id;
        state.shares.add(share);
        return Reply.ok(share);
    }

    private Map<String, Object> tree(State.Arc arc) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", arc.id);
        node.put("title", arc.title);
        node.put("atype", arc.atype);
        node.put("parentId", arc.parentId);
        node.put("asize", arc.asize);
        node.put("resource", arc.resource);
        List<Map<String, Object>> subs = new ArrayList<>();
        for (State.Arc child : new ArrayList<>(state.arcs)) {
            if (child.parentId == arc.id) {
                subs.add(tree(child));
            }
        }
        node.put("subList", subs);
        return node;
    }

    /** A new arc in the user's drive; ids stay above 100000, as the app's download task ids need five digits. */
    State.Arc newArc(State.User user, long parent, String title, int atype, long resource, long size) {
        State.Arc arc = state.addArc("1", parent, title, atype, 0, user.id);
        arc.id += 100000;
        // The drive's lists read the date as yyyy-MM-dd'T'HH:mm:ss.
        arc.createDate = arc.createDate.replace(' ', 'T');
        arc.resource = resource;
        arc.asize = size;
        return arc;
    }

    State.Arc arc(long id) {
        for (State.Arc arc : state.arcs) {
            if (arc.id == id) {
                return arc;
            }
        }
        return null;
    }

    private State.Arc sibling(long ownerId, long parent, String title) {
        for (State.Arc arc : state.arcs) {
            if (arc.ownerId == ownerId && arc.parentId == parent && arc.taskId == 0 && arc.title.equals(title)) {
                return arc;
            }
        }
        return null;
    }

    private void remove(State.Arc arc) {
        state.arcs.remove(arc);
        for (State.Arc child : new ArrayList<>(state.arcs)) {
            if (child.parentId == arc.id) {
                remove(child);
            }
        }
    }

    /** The ids of a JSON array body, or the one id of a body that is a number. */
    static List<Long> ids(Request req) {
        List<Long> ids = new ArrayList<>();
        if (req.json != null && req.json.isJsonArray()) {
            for (JsonElement id : req.json.getAsJsonArray()) {
                ids.add(TaskTeamService.number(id.getAsString()));
            }
        } else if (req.json != null && req.json.isJsonPrimitive()) {
            ids.add(TaskTeamService.number(req.json.getAsString()));
        }
        return ids;
    }

    /** The app's file kinds (its icons): 2 doc, 5 pdf, 6 txt, 7 a picture, else 1 other. */
    static int atype(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".pdf") ? 5 : lower.endsWith(".txt") ? 6 : lower.matches(".*\\.(png|jpg|jpeg|gif)") ? 7
                : lower.matches(".*\\.docx?") ? 2 : 1;
    }

    /** The app URL-encodes titles before the form encoding; this undoes the first. */
    static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
